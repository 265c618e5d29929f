/*
 * Robolectric tests of posting a new ad: the login gate, required-field checks, picture picking
 * and the record the Backend ends up holding, plus direct tests of FormFieldsAdapter. openForm
 * signs a user in, sets city 2, opens the form from the home tab, selects a category and waits
 * until its four fields are bound, then fills the title, so each form test starts from the same
 * state. pickPicture answers the form's image request with a small generated PNG. The adapter
 * tests create and bind holders by hand, reusing one holder across rows to check that values and
 * views follow the row last bound.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FormFieldsAdapter;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.ActivityNewAdvertise;
import com.sytelor.app.charsoogh.activity.LoginActivity;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.MyAdsActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewAdTest {
    Backend backend;
    AppSettings settings;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Spinner position 2 loads a category with 4 form fields; the wait also needs 4 laid-out child
     * views because later steps read fields from the recycler's children.
     */
    ActivityNewAdvertise openForm() throws Exception {
        settings.setUser("u1", "09121111111");
        settings.setCity("2");
        MainActivity main = startApp();
        main.findViewById(R.id.nav_new_ad).performClick();
        ActivityNewAdvertise form = next(main, ActivityNewAdvertise.class);
        waitFor(() -> form.fieldsAdapter != null);
        ((Spinner) form.findViewById(R.id.cat_spinner)).setSelection(2);
        waitFor(() -> form.fieldsAdapter.getItemCount() == 4 && ((RecyclerView) form.findViewById(R.id.recycler_fields)).getChildCount() == 4);
        ((EditText) form.findViewById(R.id.title_et)).setText("دوچرخه نو");
        return form;
    }

    @Test
    public void guestIsSentToLogin() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_new_ad).performClick();
        ActivityNewAdvertise form = next(main, ActivityNewAdvertise.class);
        next(form, LoginActivity.class);
    }

    @Test
    public void missingRequiredFieldIsMarkedAndNothingIsSent() throws Exception {
        ActivityNewAdvertise form = openForm();
        // The required year field is empty: submitting shows the fill_required text followed by
        // that field's name, colours its title red and leaves the Backend at 25 posts.
        form.findViewById(R.id.yes).performClick();
        assertEquals(form.getString(R.string.fill_required) + " سال ساخت", ShadowToast.getTextOfLatestToast());
        RecyclerView fields = form.findViewById(R.id.recycler_fields);
        waitFor(() -> ((TextView) fields.getChildAt(0).findViewById(R.id.title_tv)).getCurrentTextColor() == Color.RED);
        assertEquals(25, backend.data().getJSONArray("posts").length());
    }

    void pickPicture(ActivityNewAdvertise form, String name) {
        form.findViewById(R.id.add_image_tv).performClick();
        // The add-image tap must request ACTION_GET_CONTENT; the result points at a content URI
        // registered with an 8x8 PNG, so the form can open and decode it.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://pictures/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void fullFormWithOnePictureReachesMyAds() throws Exception {
        ActivityNewAdvertise form = openForm();
        // Fields are looked up by 1024 plus their row index, so 1024 is the year field in the
        // first row; its Persian digits must be sent as 1398.
        EditText year = form.findViewById(1024);
        year.setText("۱۳۹۸");
        ((EditText) form.findViewById(R.id.price_et)).setText("2500000");
        // The price field shows separators while the sent price has none.
        assertEquals("2,500,000", ((EditText) form.findViewById(R.id.price_et)).getText().toString());
        pickPicture(form, "a.png");
        pickPicture(form, "b.png");
        RecyclerView images = form.findViewById(R.id.recycler_images);
        assertEquals(2, images.getAdapter().getItemCount());
        // Of two picked pictures the second is deleted, so one picture is sent.
        CategoryTest.row(images, 1).findViewById(R.id.delete_ic).performClick();
        assertEquals(1, images.getAdapter().getItemCount());
        form.findViewById(R.id.yes).performClick();
        waitFor(form::isFinishing);
        JSONArray posts = backend.data().getJSONArray("posts");
        JSONObject ad = posts.getJSONObject(posts.length() - 1);
        assertEquals("دوچرخه نو", ad.getString("title"));
        assertEquals("2500000", ad.getString("price"));
        assertEquals("1398", ad.getJSONObject("meta").getString("year"));
        // The color field is never touched here, so its sent value comes from the form's
        // preselection.
        assertEquals("سفید", ad.getJSONObject("meta").getString("color"));
        assertEquals(1, ad.getJSONArray("pictures").length());
        MyAdsActivity mine = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        // MyAdsActivity must list the new ad first once loading_ll is gone.
        waitFor(() -> mine.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        RecyclerView list = mine.findViewById(R.id.recycler_main);
        assertEquals("دوچرخه نو", ((TextView) CategoryTest.row(list, 0).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void formFieldRules() throws Exception {
        // Three fields: checkboxes with an empty value and b preselected, a dropdown preselecting
        // y, and a required numeric textbox.
        JSONObject boxes = new JSONObject("{\"row_type\":\"checkbox\",\"meta_key\":\"o\",\"row_name\":\"O\",\"is_force\":\"no\",\"row_values\":[\"a\",\"\",\"b\"],\"selected\":[\"b\"]}");
        JSONObject dropdown = new JSONObject("{\"row_type\":\"dropdown\",\"meta_key\":\"d\",\"row_name\":\"D\",\"is_force\":\"no\",\"row_values\":[\"x\",\"y\"],\"selected\":\"y\"}");
        JSONObject number = new JSONObject("{\"row_type\":\"textbox\",\"meta_key\":\"n\",\"row_name\":\"N\",\"is_force\":\"yes\",\"is_numeric\":\"yes\",\"row_values\":[]}");
        FormFieldsAdapter adapter = new FormFieldsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(boxes, dropdown, number)));
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            FormFieldsAdapter.FieldViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        // Preselection gives b; checking child 2, the box for a, appends it to give b,a.
        assertEquals("b", adapter.fieldItems.get(0).value);
        ((CheckBox) ((LinearLayout) rows[0]).getChildAt(2)).setChecked(true);
        assertEquals("b,a", adapter.fieldItems.get(0).value);
        // Spinner id 1025 and textbox id 1026 follow 1024 plus the row index.
        assertEquals(1, ((Spinner) rows[1].findViewById(1025)).getSelectedItemPosition());
        assertEquals("y", adapter.fieldItems.get(1).value);
        // The required number at index 2 is the first missing field; once filled it is stored with
        // separators, and -1 means nothing is missing.
        assertEquals(2, adapter.findFirstMissingRequired());
        ((EditText) rows[2].findViewById(1026)).setText("1234567");
        assertEquals("1,234,567", adapter.fieldItems.get(2).value);
        assertEquals(-1, adapter.findFirstMissingRequired());
    }

    @Test
    public void recycledRowsShowAndKeepTheirOwnValues() throws Exception {
        // Rows come in pairs of one type so a holder can be rebound from one row to another;
        // putOpt adds is_force no to every row, then row 7 is made required and has no row_values.
        String[] json = {"{\"row_type\":\"textbox\",\"row_values\":[]}", "{\"row_type\":\"textbox\",\"row_values\":[]}",
                "{\"row_type\":\"checkbox\",\"row_values\":[\"a\",\"b\",\"c\"],\"selected\":[\"a\",\"b\"]}",
                "{\"row_type\":\"checkbox\",\"row_values\":[\"x\",\"y\"],\"selected\":[\"x\"]}",
                "{\"row_type\":\"radio\",\"row_values\":[\"r\"]}", "{\"row_type\":\"radio\",\"row_values\":[\"p\",\"q\",\"s\"]}",
                "{\"row_type\":\"dropdown\",\"row_values\":[\"\",\"m\",\"n\",\"o\"],\"selected\":\"n\"}", "{\"row_type\":\"textbox\"}"};
        ArrayList<JSONObject> rows = new ArrayList<>();
        for (String row : json) {
            rows.add(new JSONObject(row).put("meta_key", "k").put("row_name", "N").putOpt("is_force", "no"));
        }
        rows.get(7).put("is_force", "yes");
        FormFieldsAdapter adapter = new FormFieldsAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FormFieldsAdapter.FieldViewHolder text = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(text, 0);
        EditText box = text.itemView.findViewById(1024);
        // Text typed before rebinding stays on row 0; after rebinding the box is cleared and new
        // text goes only to row 1.
        box.setText("hello");
        adapter.onBindViewHolder(text, 1);
        assertEquals("", box.getText().toString());
        box.setText("world");
        assertEquals("hello", adapter.fieldItems.get(0).value);
        assertEquals("world", adapter.fieldItems.get(1).value);
        FormFieldsAdapter.FieldViewHolder boxes = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        LinearLayout layout = (LinearLayout) boxes.itemView;
        adapter.onBindViewHolder(boxes, 2);
        ((CheckBox) layout.getChildAt(2)).setChecked(false);
        assertEquals("b", adapter.fieldItems.get(2).value);
        adapter.onBindViewHolder(boxes, 3);
        assertEquals("b", adapter.fieldItems.get(2).value);
        assertFalse(((CheckBox) layout.getChildAt(3)).isChecked());
        adapter.onBindViewHolder(boxes, 2);
        assertEquals("b", adapter.fieldItems.get(2).value);
        assertEquals(View.VISIBLE, layout.getChildAt(4).getVisibility());
        FormFieldsAdapter.FieldViewHolder radios = adapter.onCreateViewHolder(parent, adapter.getItemViewType(4));
        // Binding the one-value radio row and then the three-value one must make the third radio
        // button visible.
        adapter.onBindViewHolder(radios, 4);
        adapter.onBindViewHolder(radios, 5);
        assertEquals(View.VISIBLE, ((RadioGroup) radios.itemView.findViewById(R.id.radioGroup)).getChildAt(2).getVisibility());
        FormFieldsAdapter.FieldViewHolder dropdown = adapter.onCreateViewHolder(parent, adapter.getItemViewType(6));
        // The dropdown at index 6, id 1030, must select n from its values.
        adapter.onBindViewHolder(dropdown, 6);
        assertEquals("n", ((Spinner) dropdown.itemView.findViewById(1030)).getSelectedItem());
        // Row 7 is the only required row and it is empty, so 7 is the first missing index.
        assertEquals(7, adapter.findFirstMissingRequired());
    }
}
