package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FormRowAdapter;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.ActivityCatArchive;
import com.sytelor.app.charsoogh.activity.MainActivity;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = backend();
    }

    static View row(RecyclerView list, int position) {
        // A forced layout at a fixed tall size, so the tested positions have bound view holders
        // without a real window.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void treeDrillsInStepsBackAndOpensArchives() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_categories).performClick();
        RecyclerView tree = main.findViewById(R.id.recycler_category);
        // There are four root categories. Opening the first shows its two children and the back
        // card, and show_all opens the archive of the parent, "100". One level deeper, system Back
        // climbs a single level. The back card returns to the root and becomes INVISIBLE, keeping
        // its space. Root row 2 opens archive "300" directly, and Back at the root finishes the
        // activity.
        assertEquals(4, tree.getAdapter().getItemCount());
        row(tree, 0).performClick();
        assertEquals(2, tree.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_back).getVisibility());
        main.findViewById(R.id.show_all_cl).performClick();
        assertEquals("100", next(main, ActivityCatArchive.class).getIntent().getStringExtra("catId"));
        row(tree, 0).performClick();
        assertEquals("سواری", title(row(tree, 0)));
        main.onBackPressed();
        assertEquals("خودرو", title(row(tree, 0)));
        main.findViewById(R.id.card_back).performClick();
        assertEquals(4, tree.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.card_back).getVisibility());
        row(tree, 2).performClick();
        assertEquals("300", next(main, ActivityCatArchive.class).getIntent().getStringExtra("catId"));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static ActivityCatArchive archive(Intent intent) throws Exception {
        ActivityCatArchive archive = Robolectric.buildActivity(ActivityCatArchive.class, intent).setup().get();
        // Returns only after both the filter adapter exists and the loading panel is hidden, so
        // filtering and list checks see loaded data.
        waitFor(() -> archive.filterAdapter != null && archive.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        return archive;
    }

    /**
     * Counts posts whose cat_id starts with the prefix and, when color is not null, whose meta
     * color equals it. For example, prefix "11" counts cat_id "110" and "111" but not "120".
     */
    int count(String catPrefix, String color) throws Exception {
        JSONArray posts = backend.data().getJSONArray("posts");
        int n = 0;
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            n += post.getString("cat_id").startsWith(catPrefix) && (color == null || color.equals(post.getJSONObject("meta").optString("color"))) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void archiveListsTheCategoryAndFiltersIt() throws Exception {
        // The link's host, 110, selects the category; the expected size uses prefix "11", which
        // also counts posts of other categories whose id starts with 11.
        ActivityCatArchive archive = archive(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("chr_cat://110")));
        assertEquals(count("11", null), archive.feed.adapter.items.length());
        archive.findViewById(R.id.filter_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_filter);
        // The tests look up row views by 1024 plus the row's position: 1025 for row 1 here, 1024
        // and 1030 further down.
        Spinner colors = row(rows, 1).findViewById(1024 + 1);
        // An untouched dropdown reads none_matter, and applying it leaves the full list. Picking
        // index 2 gives "مشکی", and applying that shrinks the list to the count for that colour,
        // still within the category.
        waitFor(() -> archive.filterAdapter.values.get(1).value.equals(archive.getString(R.string.none_matter)));
        dialog.findViewById(R.id.yes).performClick();
        waitFor(() -> archive.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        assertEquals(count("11", null), archive.feed.adapter.items.length());
        archive.findViewById(R.id.filter_tv).performClick();
        colors.setSelection(2);
        waitFor(() -> archive.filterAdapter.values.get(1).value.equals("مشکی"));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        int black = count("11", "مشکی");
        waitFor(() -> archive.feed.adapter.items.length() == black);
        for (int i = 0; i < archive.feed.adapter.items.length(); i++) {
            assertTrue(archive.feed.adapter.items.getJSONObject(i).getString("cat_id").startsWith("11"));
        }
        // An unknown catId, 999, must show the empty-state panel instead of a list.
        ActivityCatArchive empty = archive(new Intent(RuntimeEnvironment.getApplication(), ActivityCatArchive.class).putExtra("catId", "999"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_item).getVisibility());
    }

    @Test
    public void filterFormComesAfterAStartWithoutNetwork() throws Exception {
        // With the backend stopped, the first load shows the error panel. After the backend is
        // back, retry must load the feed, and the filter dialog must then have four rows, so the
        // form also arrives on the retry.
        Backend.stop();
        ActivityCatArchive archive = Robolectric.buildActivity(ActivityCatArchive.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("chr_cat://110"))).setup().get();
        waitFor(() -> archive.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
        backend();
        archive.findViewById(R.id.retry).performClick();
        waitFor(() -> archive.feed.adapter != null);
        archive.findViewById(R.id.filter_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_filter);
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    static FormRowAdapter.RowViewHolder bind(FormRowAdapter adapter, int position) {
        // Creates a holder of the row's own view type and then binds it, as RecyclerView would.
        FormRowAdapter.RowViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void formRowCheckboxesJoinAndSpinnerKeepsItsPick() throws Exception {
        // The blank " " entry gets no box. Checking children 2 and 4 joins "a,c" in list order,
        // unchecking child 2 leaves "c", and the spare child 5 stays GONE.
        JSONObject boxes = new JSONObject("{\"row_type\":\"checkbox\",\"meta_key\":\"o\",\"row_name\":\"O\",\"row_values\":[\"a\",\" \",\"b\",\"c\"]}");
        JSONObject spinner = new JSONObject("{\"row_type\":\"dropdown\",\"meta_key\":\"s\",\"row_name\":\"S\",\"row_values\":[\"x\",\"y\"]}");
        FormRowAdapter adapter = new FormRowAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(boxes, spinner)));
        LinearLayout layout = (LinearLayout) bind(adapter, 0).itemView;
        assertEquals(View.GONE, layout.getChildAt(5).getVisibility());
        ((CheckBox) layout.getChildAt(2)).setChecked(true);
        ((CheckBox) layout.getChildAt(4)).setChecked(true);
        assertEquals("a,c", adapter.values.get(0).value);
        ((CheckBox) layout.getChildAt(2)).setChecked(false);
        assertEquals("c", adapter.values.get(0).value);
        // The value is set on the model before binding. The spinner must then select position 2
        // among x and y, and binding must leave the stored "Y" unchanged.
        adapter.values.get(1).value = "Y";
        Spinner view = bind(adapter, 1).itemView.findViewById(1024 + 1);
        assertEquals(2, view.getSelectedItemPosition());
        assertEquals("Y", adapter.values.get(1).value);
    }

    @Test
    public void recycledFilterRowsShowAndKeepTheirOwnValues() throws Exception {
        // Seven rows of mixed types; below, the same holders are rebound to rows of a different
        // size.
        String[] json = {"{\"row_type\":\"textbox\"}", "{\"row_type\":\"textbox\"}", "{\"row_type\":\"checkbox\",\"row_values\":[\"a\",\"b\",\"c\"]}",
                "{\"row_type\":\"checkbox\",\"row_values\":[\"x\",\"y\"]}", "{\"row_type\":\"radio\",\"row_values\":[\"r\"]}",
                "{\"row_type\":\"radio\",\"row_values\":[\"p\",\"q\",\"s\"]}", "{\"row_type\":\"dropdown\",\"row_values\":[\"\",\"m\",\"n\"]}"};
        ArrayList<JSONObject> rows = new ArrayList<>();
        for (String row : json) {
            rows.add(new JSONObject(row).put("meta_key", "k").put("row_name", "N"));
        }
        FormRowAdapter adapter = new FormRowAdapter(RuntimeEnvironment.getApplication(), rows);
        FormRowAdapter.RowViewHolder text = bind(adapter, 0);
        EditText box = text.itemView.findViewById(1024);
        box.setText("hello");
        // Rebinding the text holder to row 1 must clear the box and detach row 0's listener, so
        // typing "world" afterwards leaves row 0 at "hello".
        adapter.onBindViewHolder(text, 1);
        assertEquals("", box.getText().toString());
        box.setText("world");
        assertEquals("hello", adapter.values.get(0).value);
        // Row 2 starts as "a,b" and row 3 as "x". Unchecking a must leave "b"; rebinding to row 3
        // must show y unchecked; and rebinding to row 2's three values must show the third box
        // again after the two-value row.
        adapter.values.get(2).value = "a,b";
        adapter.values.get(3).value = "x";
        FormRowAdapter.RowViewHolder boxes = bind(adapter, 2);
        LinearLayout layout = (LinearLayout) boxes.itemView;
        ((CheckBox) layout.getChildAt(2)).setChecked(false);
        adapter.onBindViewHolder(boxes, 3);
        assertEquals("b", adapter.values.get(2).value);
        assertFalse(((CheckBox) layout.getChildAt(3)).isChecked());
        adapter.onBindViewHolder(boxes, 2);
        assertEquals(View.VISIBLE, layout.getChildAt(4).getVisibility());
        FormRowAdapter.RowViewHolder radios = bind(adapter, 4);
        // A holder bound first to a one-option radio row and then to a three-option row must show
        // the group's fourth child again.
        adapter.onBindViewHolder(radios, 5);
        assertEquals(View.VISIBLE, ((RadioGroup) radios.itemView.findViewById(R.id.radioGroup)).getChildAt(3).getVisibility());
        // With values "", m and n, a stored "n" must be the selected item when the row is bound.
        adapter.values.get(6).value = "n";
        assertEquals("n", ((Spinner) bind(adapter, 6).itemView.findViewById(1030)).getSelectedItem());
    }
}
