/*
 * Collects a new ad and sends it as one newPost request. The category and city spinners are filled
 * from JSON kept in AppSettings. Choosing a category fetches its getFields rows into
 * fieldsAdapter, and picked pictures are decoded into bitmaps. send checks the title and required
 * rows, packs the field values as a JSON object and each picture as a Base64 JPEG in a JSON array.
 * It closes the screen only when the answer's status is "true".
 */
package com.sytelor.app.charsoogh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;
import com.sytelor.app.charsoogh.utils.NumericFormatWatcher;

import app.adapter.CitySpinnerAdapter;
import app.adapter.FormFieldsAdapter;
import app.adapter.ImageAdapter;
import app.model.FormFieldValue;

import ir.turboclub.app.android.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new-ad form: category, city, title, text, price, the category's fields and pictures; send
 * posts newPost. Guests are sent to LoginActivity.
 */
public class ActivityNewAdvertise extends AppCompatActivity {
    /**
     * The request code that onActivityResult checks for the gallery pick.
     */
    static final int PICK_IMAGE = 2;
    AppSettings settings;
    Spinner categorySpinner, citySpinner;
    public FormFieldsAdapter fieldsAdapter;
    public ImageAdapter imageAdapter;
    /**
     * Handed to ImageAdapter; send encodes whatever bitmaps this list holds at that moment.
     */
    final List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(this);
        // Guests leave before any view is set, and the return keeps the rest of onCreate from
        // running without a layout.
        if (!settings.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_new_advertise);
        EditText price = findViewById(R.id.price_et);
        price.addTextChangedListener(new NumericFormatWatcher(price, Locale.ENGLISH, 0));
        RecyclerView fields = findViewById(R.id.recycler_fields);
        fields.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView images = findViewById(R.id.recycler_images);
        images.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(this, bitmaps, new ArrayList<>());
        images.setAdapter(imageAdapter);
        findViewById(R.id.add_image_tv).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.yes).setOnClickListener(v -> send());

        List<String[]> categories = new ArrayList<>(), cities = new ArrayList<>();
        try {
            // A parse error stops both lists where it happened. Categories read so far stay, and
            // cities are skipped because they share this try.
            flatten(new JSONObject(settings.getCategoriesJson()).getJSONArray("categories"), "", categories);
            JSONArray cityArray = new JSONArray(settings.getCitiesJson());
            for (int i = 0; i < cityArray.length(); i++) {
                cities.add(new String[]{cityArray.getJSONObject(i).getString("id"), cityArray.getJSONObject(i).getString("name")});
            }
        } catch (JSONException e) {
        }
        citySpinner = findViewById(R.id.city_spinner);
        citySpinner.setAdapter(new CitySpinnerAdapter(this, R.layout.city_row, cities));
        for (int i = 0; i < cities.size(); i++) {
            // Preselects the city saved in settings; with no match the spinner stays on its first
            // row.
            if (cities.get(i)[0].equals(settings.getCityId())) {
                citySpinner.setSelection(i);
            }
        }
        categorySpinner = findViewById(R.id.cat_spinner);
        // Both spinners use CitySpinnerAdapter over String[] {id, label} rows, which send later
        // casts back.
        categorySpinner.setAdapter(new CitySpinnerAdapter(this, R.layout.city_row, categories));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection too, so the first category's fields load
                // without a tap. Each later pick replaces fieldsAdapter and drops the values typed
                // into it.
                loadFields(categories.get(position)[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Depth first, each parent before its children, adding "- " per level: Cars > Sedan > Hybrid
     * gives "Cars", "- Sedan", "- - Hybrid". Every node needs a "children" array, empty for
     * leaves, or getJSONArray throws.
     */
    private static void flatten(JSONArray tree, String prefix, List<String[]> into) throws JSONException {
        for (int i = 0; i < tree.length(); i++) {
            JSONObject category = tree.getJSONObject(i);
            into.add(new String[]{category.getString("id"), prefix + category.getString("title")});
            flatten(category.getJSONArray("children"), prefix + "- ", into);
        }
    }

    private void loadFields(String catId) {
        General.getInstance().post(General.params("getFields", "catId", catId), response -> {
            try {
                fieldsAdapter = new FormFieldsAdapter(this, ActivityCatArchive.formRows(response));
                ((RecyclerView) findViewById(R.id.recycler_fields)).setAdapter(fieldsAdapter);
            } catch (JSONException e) {
            }
        }, error -> Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream gives null for data it cannot read as an image, so nothing is added
                // then.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The name comes from the URI's last path segment, and the full URI string is
                    // passed along with it.
                    imageAdapter.addImage(bitmap, uri.getLastPathSegment(), uri.toString());
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void send() {
        String title = ((EditText) findViewById(R.id.title_et)).getText().toString().trim();
        // A missing fieldsAdapter means the category's fields have not loaded, and the same title
        // toast is shown.
        if (title.isEmpty() || fieldsAdapter == null) {
            Toast.makeText(this, R.string.enter_title, Toast.LENGTH_SHORT).show();
            return;
        }
        int missing = fieldsAdapter.findFirstMissingRequired();
        // Rows rebind whether or not one is missing.
        fieldsAdapter.notifyDataSetChanged();
        // Holds the index of the first missing required row, negative when none; that row's
        // row_name is appended to the message.
        if (missing >= 0) {
            Toast.makeText(this, getString(R.string.fill_required) + " " + fieldsAdapter.rows.get(missing).optString("row_name"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject fields = new JSONObject();
        JSONArray pictures = new JSONArray();
        try {
            for (FormFieldValue field : fieldsAdapter.getFieldItems()) {
                // Uses the same rule as the archive filter: numeric values lose their commas, then
                // pass through normalizeInput, e.g. "2,500" becomes "2500" first.
                fields.put(field.metaKey, field.isNumeric.equalsIgnoreCase("yes") ? General.getInstance().normalizeInput(field.value.replace(",", "")) : field.value);
            }
        } catch (JSONException e) {
        }
        for (Bitmap bitmap : bitmaps) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Quality 85; NO_WRAP keeps each string free of line breaks inside the JSON array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
            pictures.put(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        }
        // Spinner items are the String[] rows, with the id at index 0.
        String catId = ((String[]) categorySpinner.getSelectedItem())[0];
        String city = ((String[]) citySpinner.getSelectedItem())[0];
        // Commas are removed, so "1,500,000" is posted as "1500000".
        String price = ((EditText) findViewById(R.id.price_et)).getText().toString().replace(",", "");
        String content = ((EditText) findViewById(R.id.content_et)).getText().toString();
        General.getInstance().post(General.params("newPost", "userId", settings.getUserId(), "catId", catId, "city", city, "title", title,
                "content", content, "price", price, "fields", fields.toString(), "images", pictures.toString()), response -> {
            try {
                JSONObject answer = new JSONObject(response);
                Toast.makeText(this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                // msg is shown whatever the status; any status other than "true" keeps the form
                // open for another try.
                if (answer.getString("status").equalsIgnoreCase("true")) {
                    finish();
                }
            } catch (JSONException e) {
                // An answer that is not JSON with both msg and status ends here.
                Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show());
    }
}
