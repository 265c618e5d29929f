/*
 * Lists a category's ads through an AdFeed and lets the user narrow them with a filter dialog. The
 * category's form rows come from a getFields request and go into filterAdapter. showFilter shows
 * those rows, and its confirm button runs applyFilter, which writes the picks as a JSON string
 * into the feed's filters and reloads the feed.
 */
package com.sytelor.app.charsoogh.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.General;

import app.adapter.FormRowAdapter;
import app.model.FormField;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category's ads in the chosen city (extras catId and title, or a chr_cat://ID link), with the
 * category's filter form.
 */
public class ActivityCatArchive extends AppCompatActivity {
    public AdFeed feed;
    public FormRowAdapter filterAdapter;
    String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_archive);
        catId = getIntent().getStringExtra("catId");
        String title = getIntent().getStringExtra("title");
        Uri link = getIntent().getData();
        if (link != null) {
            catId = link.getHost();
        }
        ((TextView) findViewById(R.id.title_tv)).setText(title == null ? "" : title);
        findViewById(R.id.filter_tv).setOnClickListener(v -> showFilter());
        feed = new AdFeed(this, new ArrayList<>(), catId);
        feed.load(1);
        // Fetched at start so the first tap on filter can open the form at once.
        loadFields(false);
    }

    /** Asks for the category's filter rows; with show, opens the form once they are there. */
    private void loadFields(boolean show) {
        // On a failed request or a non-array answer filterAdapter stays null, so the next filter
        // tap asks again.
        General.getInstance().post(General.params("getFields", "catId", catId), response -> {
            try {
                filterAdapter = new FormRowAdapter(this, formRows(response));
                if (show) {
                    showFilter();
                }
            } catch (JSONException e) {
            }
        }, error -> {
        });
    }

    /** The rows of a getFields answer. */
    static List<JSONObject> formRows(String answer) throws JSONException {
        // Throws if the answer is not a JSON array or an element is not an object;
        // ActivityNewAdvertise uses it too.
        JSONArray rows = new JSONArray(answer);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    private void showFilter() {
        // Before the fields arrive, a tap starts a request with show set, and its callback returns
        // here with the adapter ready.
        if (filterAdapter == null) {
            loadFields(true);
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_filter);
        RecyclerView rows = dialog.findViewById(R.id.recycler_filter);
        rows.setLayoutManager(new LinearLayoutManager(this));
        rows.setAdapter(filterAdapter);
        dialog.findViewById(R.id.yes).setOnClickListener(v -> {
            applyFilter();
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Reloads the list with each row's pick; "none matter" and empty picks filter nothing. */
    public void applyFilter() {
        JSONObject filters = new JSONObject();
        try {
            for (FormField field : filterAdapter.getValues()) {
                // Blank picks are skipped; non-blank ones are stored untrimmed.
                if (field.value.trim().length() > 0 && !field.value.equals(getString(R.string.none_matter))) {
                    boolean numeric = field.isNumeric.equalsIgnoreCase("yes");
                    // E.g. a numeric "1,200,000" loses its commas to "1200000" before
                    // normalizeInput. Other values go as typed, keyed by the row's key.
                    filters.put(field.key, numeric ? General.getInstance().normalizeInput(field.value.replace(",", "")) : field.value);
                }
            }
        } catch (JSONException e) {
        }
        // Always replaced, so an empty form clears earlier filters to "{}".
        feed.filters = filters.toString();
        feed.load(1);
    }
}
