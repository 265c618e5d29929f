/*
 * Robolectric tests of the single-ad screen against the backend that backend() returns. They check
 * the title, field rows and related ads; a field hidden from guests; favourite toggling through
 * AppSettings; a report whose reason the backend records; and a gallery tap that opens the zoom
 * page, where a pinch must raise the scale. setUp stores a small settings object first, so each
 * page opens with a currency, a colour and two report reasons.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.KeyValueAdapter;

import backend.Backend;

import com.smarteist.autoimageslider.SliderView;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.activity.PinchZoom;
import com.sytelor.app.charsoogh.utils.AppSettings;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        // The order of report_reasons matters: reportReachesTheBackend taps row 1 and expects
        // "fraud".
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setSettings("{\"currency\":\"T\",\"color_hex\":\"1565C0\",\"report_reasons\":[\"spam\",\"fraud\"]}");
    }

    /**
     * The post id goes in as the "postId" extra. The method returns only after the loading panel
     * is gone, so the views hold the fetched ad.
     */
    static ActivitySingleAdvertise open(String postId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySingleAdvertise.class).putExtra("postId", postId);
        ActivitySingleAdvertise page = Robolectric.buildActivity(ActivitySingleAdvertise.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        return page;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // A forced measure and layout at 1080 by 5000 binds view holders without a real window;
        // the tall height keeps the tested positions bound, because an unbound position has no
        // holder and the call would fail.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void adShowsTitleFieldsAndRelatedAds() throws Exception {
        ActivitySingleAdvertise page = open("1001");
        assertEquals("پژو ۲۰۶ مدل ۹۸", text(page.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView fields = page.findViewById(R.id.recycler_fields);
        // Post 1001 has five field rows and three related ads. Tapping the first related ad opens
        // a second page of the same class, which must finish its own load before its title is
        // read.
        assertEquals(5, fields.getAdapter().getItemCount());
        assertEquals("سال ساخت", text(row(fields, 0), R.id.name_tv));
        RecyclerView related = page.findViewById(R.id.recycler_related);
        assertEquals(3, related.getAdapter().getItemCount());
        row(related, 0).performClick();
        ActivitySingleAdvertise other = next(page, ActivitySingleAdvertise.class);
        waitFor(() -> other.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        assertEquals("سمند سفید تمیز", text(other.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void onlyUsersFieldIsHiddenFromGuests() throws Exception {
        RecyclerView fields = open("1001").findViewById(R.id.recycler_fields);
        // A guest sees the just_for_users text in row 4; after setUser, a newly opened page shows
        // the stored value instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.just_for_users), text(row(fields, 4), R.id.value_tv));
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setUser("u1", "09120000000");
        fields = open("1001").findViewById(R.id.recycler_fields);
        assertEquals("09120001001", text(row(fields, 4), R.id.value_tv));
    }

    @Test
    public void recycledFieldRowDropsTheEarlierLink() {
        // One holder is bound first to a row whose value is a link and then to a plain row. The
        // reused view must lose the earlier click listener and go back to the #212121 text colour.
        KeyValueAdapter adapter = new KeyValueAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(new String[]{"site", "www.a.ir", null}, new String[]{"phone", "", null}));
        KeyValueAdapter.KeyValueViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView value = row.itemView.findViewById(R.id.value_tv);
        assertFalse(value.hasOnClickListeners());
        assertEquals(Color.parseColor("#212121"), value.getCurrentTextColor());
    }

    @Test
    public void favouriteTogglesTheStoredIds() throws Exception {
        ActivitySingleAdvertise page = open("1002");
        AppSettings settings = AppSettings.getInstance(page);
        // The first tap stores the id as a string and switches the label to remove_from_favorites;
        // the second tap empties the list.
        page.findViewById(R.id.fav_tv).performClick();
        assertEquals("[\"1002\"]", settings.getFavoriteIds().toString());
        assertEquals(page.getString(R.string.remove_from_favorites), text(page.getWindow().getDecorView(), R.id.fav_tv));
        page.findViewById(R.id.fav_tv).performClick();
        assertEquals(0, settings.getFavoriteIds().length());
    }

    @Test
    public void reportReachesTheBackend() throws Exception {
        ActivitySingleAdvertise page = open("1003");
        page.findViewById(R.id.report_tv).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_report);
        row(reasons, 1).performClick();
        // The report makes a network round trip, so the test waits for the toast before it reads
        // the backend's first stored report.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("گزارش شما ثبت شد", ShadowToast.getTextOfLatestToast());
        JSONObject report = backend.data().getJSONArray("reports").getJSONObject(0);
        assertEquals("1003", report.getString("postId"));
        assertEquals("fraud", report.getString("reason"));
    }

    @Test
    public void galleryTapOpensZoomAtThatPictureAndTwoFingersZoom() throws Exception {
        ActivitySingleAdvertise page = open("1001");
        SliderView slider = page.findViewById(R.id.slider);
        // The page is selected before the tap, and the assertion ties the picture the zoom page
        // opens to this page index.
        slider.setCurrentPagePosition(1);
        slider.getChildAt(0).performClick();
        PinchZoom zoom = next(page, PinchZoom.class);
        JSONArray gallery = backend.data().getJSONArray("posts").getJSONObject(0).getJSONArray("gallery");
        assertEquals(gallery.getString(1), zoom.shownUrl);
        View image = zoom.findViewById(R.id.image_iv);
        // Passing 200 as the action starts the gesture. The finger spread then grows 200, 300,
        // 400, 600, three times the first span, while the test asks only for a scale above 1.5.
        pinch(image, 200, 200);
        pinch(image, 300, MotionEvent.ACTION_MOVE);
        pinch(image, 400, MotionEvent.ACTION_MOVE);
        pinch(image, 600, MotionEvent.ACTION_MOVE);
        assertTrue(zoom.scale > 1.5f);
    }

    /** Two fingers at a horizontal span around (540, 900). */
    static void pinch(View view, float span, int action) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // The fingers sit at 540 ± span/2, so for span 300 they are at x 390 and 690, exactly
            // span apart.
            coords[i].x = 540 + (i == 0 ? -span : span) / 2;
            coords[i].y = 900;
        }
        // The value 200 here means "start": the first finger goes down alone, and the follow-up
        // event becomes a second-pointer down with index 1 shifted into the action bits.
        if (action == 200) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        // The event time equals the span, so successive moves get later times: 200, 300, 400, 600
        // after a down at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, (long) span, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
