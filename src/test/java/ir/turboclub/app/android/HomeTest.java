/*
 * Robolectric tests for the splash screen, the home feed, city filtering, bottom navigation, and
 * the rules for rendering one ad row and a top-nav title. End-to-end tests start the app through
 * startApp or SplashActivity and poll with waitFor, while the Backend handle kept by setUp lets a
 * test compare the feed with the posts in its data. The last two tests drive AdvertiseListAdapter
 * and TopNavAdapter directly, changing AppSettings between calls to see how each setting changes
 * the output.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdvertiseListAdapter;
import app.adapter.TopNavAdapter;
import app.feed.fragments.CategoryFragment;
import app.feed.fragments.ProfileSettingsFragment;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.ActivityFullWidthMap;
import com.sytelor.app.charsoogh.activity.ActivityNewAdvertise;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.SplashActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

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
public class HomeTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = backend();
    }

    /**
     * Counts adapter items, which include a slider row at position 0 ahead of the ads, so 11 rows
     * means 10 ads; gives 0 before the feed adapter exists.
     */
    static int rows(MainActivity main) {
        return main.feed.adapter == null ? 0 : main.feed.adapter.getItemCount();
    }

    @Test
    public void splashStoresSettingsAndRetriesWithoutAnAnswer() throws Exception {
        // Without an answer the splash must stay open with its error view shown; after the retry
        // it stores the fetched settings, finishes and starts MainActivity, and the currency read
        // back comes from those settings.
        Backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
        assertFalse(splash.isFinishing());
        backend();
        splash.findViewById(R.id.retry).performClick();
        waitFor(splash::isFinishing);
        next(splash, MainActivity.class);
        assertEquals("تومان", AppSettings.getInstance(splash).getCurrency());
    }

    @Test
    public void homeShowsTopNavSliderAndPagesOfAdsAndRetriesTheFailedPage() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> rows(main) > 1);
        // One slider row plus a first page of 10 ads.
        assertEquals(11, rows(main));
        RecyclerView topNav = main.findViewById(R.id.recycler_top_nav);
        TopNavAdapter nav = (TopNavAdapter) topNav.getAdapter();
        // The settings served here shorten a three-part category path to its first and last parts,
        // while the select_city_app link gets a city suffix after its title.
        assertEquals("وسایل نقلیه-سواری", nav.formatTitle("وسایل نقلیه-خودرو-سواری", "chr_cat://111"));
        assertEquals("شهر : همه", nav.formatTitle("شهر", "select_city_app"));
        RecyclerView list = main.findViewById(R.id.recycler_main);
        // Under Robolectric the RecyclerView creates no view holders until it is measured and laid
        // out, so findViewHolderForAdapterPosition(0) would otherwise return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        AdvertiseListAdapter.AdvertiseHolder slider = (AdvertiseListAdapter.AdvertiseHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, slider.sliderView.getVisibility());
        assertEquals(1, slider.sliderView.getChildCount());
        // Row 10 is the last ad of page one, and reaching it loads page two for 21 rows; the
        // Backend is then stopped so the load started at row 20 fails and shows the error view.
        list.scrollToPosition(10);
        waitFor(() -> rows(main) == 21);
        Backend.stop();
        list.scrollToPosition(20);
        waitFor(() -> main.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
        backend();
        main.findViewById(R.id.retry).performClick();
        // After the retry the third page adds 5 ads for 26 rows, and 25 distinct ids show the
        // retried page was not added twice.
        waitFor(() -> rows(main) > 21);
        assertEquals(26, rows(main));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < main.feed.adapter.items.length(); i++) {
            ids.add(main.feed.adapter.items.getJSONObject(i).getString("id"));
        }
        assertEquals(25, ids.size());
    }

    @Test
    public void cityPickFiltersRestartsAndNarrowsTheFeed() throws Exception {
        MainActivity main = startApp();
        // The dialog lists the 4 stored cities; typing narrows the list to 1 and clearing the text
        // restores all 4.
        main.showSelectionDialog(new JSONArray(AppSettings.getInstance(main).getCitiesJson()), true, "select_city");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cities = dialog.findViewById(R.id.recyclerCity);
        assertEquals(4, cities.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.editText_dialog)).setText("اصف");
        assertEquals(1, cities.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.editText_dialog)).setText("");
        assertEquals(4, cities.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.editText_dialog)).setText("اصف");
        // Lays out the list so getChildAt(0) returns the one filtered row to click.
        cities.measure(600, 600);
        cities.layout(0, 0, 600, 600);
        cities.getChildAt(0).performClick();
        // Picking the city stores id 2, finishes MainActivity and restarts through SplashActivity,
        // so the new MainActivity loads a feed limited to that city.
        assertEquals("2", AppSettings.getInstance(main).getCityId());
        assertTrue(main.isFinishing());
        SplashActivity splash = next(main, SplashActivity.class);
        waitFor(splash::isFinishing);
        MainActivity again = next(splash, MainActivity.class);
        waitFor(() -> rows(again) > 1);
        // items holds only the ads, without the slider row, so its length is compared with the
        // count of posts in city 2, and each shown ad must be in city 2.
        JSONArray shown = again.feed.adapter.items;
        JSONArray all = backend.data().getJSONArray("posts");
        int inCity = 0;
        for (int i = 0; i < all.length(); i++) {
            inCity += all.getJSONObject(i).getString("city").equals("2") ? 1 : 0;
        }
        assertEquals(inCity, shown.length());
        for (int i = 0; i < shown.length(); i++) {
            assertEquals("2", shown.getJSONObject(i).getString("city"));
        }
    }

    @Test
    public void navigationSwitchesTabsAndOpensMapAndNewAd() throws Exception {
        MainActivity main = startApp();
        // Each tab either swaps the fragment in fragment_container or starts an activity; home_ll
        // is hidden while another tab's fragment is shown and visible again on the home tab.
        main.findViewById(R.id.nav_categories).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryFragment);
        assertEquals(View.GONE, main.findViewById(R.id.home_ll).getVisibility());
        main.findViewById(R.id.nav_profile).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileSettingsFragment);
        main.findViewById(R.id.nav_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_ll).getVisibility());
        main.findViewById(R.id.nav_map).performClick();
        next(main, ActivityFullWidthMap.class);
        main.findViewById(R.id.nav_new_ad).performClick();
        next(main, ActivityNewAdvertise.class);
    }

    /** Binds one ad row under the given settings. */
    static AdvertiseListAdapter.AdvertiseHolder bind(String settings, String city, JSONObject ad) throws Exception {
        // Settings and city go into the shared singleton before the adapter is built, so the bound
        // row reflects them.
        AppSettings appSettings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        appSettings.setSettings(settings);
        appSettings.setCity(city);
        // The adapter holds one ad, bound at position 1 because position 0 is the slider row, so
        // position n shows ad n-1.
        AdvertiseListAdapter adapter = new AdvertiseListAdapter(RuntimeEnvironment.getApplication(), new JSONArray().put(ad), new ArrayList<>());
        AdvertiseListAdapter.AdvertiseHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        return holder;
    }

    /**
     * Builds an ad in city term 1 (Tehran) with district term 11 (Narmak), category 300, an
     * HTML-escaped title and both a fixed and a relative date; only price and the featured flag
     * vary.
     */
    static JSONObject ad(String price, String featured) throws Exception {
        return new JSONObject().put("id", "1").put("title", "a &amp; b").put("image", "").put("featured", featured).put("cat", "c")
                .put("cat_id", "300").put("date", "1405/01/02").put("human_diff", "2 days").put("price", price)
                .put("city_categories", new JSONArray().put(new JSONObject().put("term_id", "1").put("name", "Tehran"))
                        .put(new JSONObject().put("term_id", "11").put("name", "Narmak")));
    }

    @Test
    public void adRowRules() throws Exception {
        // Currency T, no_price_text for zero or empty prices, a VIP badge for featured ads, the
        // date style, and category 300 listed in price_hidden_cats.
        String settings = "{\"currency\":\"T\",\"no_price_text\":\"deal\",\"featured_title\":\"VIP\",\"featured_color\":\"F9A825\",\"date_style\":\"normal\",\"price_hidden_cats\":[\"300\"]}";
        AdvertiseListAdapter.AdvertiseHolder row = bind(settings, "1", ad("1500000", "true"));
        // The title is HTML-unescaped; 1500000 gets thousands separators and the currency even
        // though the price card is INVISIBLE, since category 300 hides prices.
        assertEquals("a & b", row.titleView.getText().toString());
        assertEquals("1,500,000 T", row.priceView.getText().toString());
        assertEquals(View.INVISIBLE, row.priceCard.getVisibility());
        assertEquals(View.VISIBLE, row.featuredCard.getVisibility());
        assertEquals("VIP", row.featuredTitle.getText().toString());
        // With city 1 selected the matching city name is dropped and only the district shows; with
        // city -1 both names are joined.
        assertEquals("Narmak", row.districtView.getText().toString());
        assertEquals("1405/01/02", row.dateView.getText().toString());
        // The human date style shows human_diff instead of the date; a price of 0 or empty falls
        // back to no_price_text, while 12.5 keeps its decimal.
        row = bind(settings.replace("normal", "human"), "-1", ad("0", "false"));
        assertEquals("deal", row.priceView.getText().toString());
        assertEquals(View.GONE, row.featuredCard.getVisibility());
        assertEquals("Tehran ، Narmak", row.districtView.getText().toString());
        assertEquals("2 days", row.dateView.getText().toString());
        assertEquals("deal", bind(settings, "1", ad("", "false")).priceView.getText().toString());
        assertEquals("12.5 T", bind(settings, "1", ad("12.5", "false")).priceView.getText().toString());
        // Rebinding the same holder to an ad without city categories hides the district view, and
        // binding the next ad must show it again, so a recycled holder does not keep the hidden
        // state.
        AdvertiseListAdapter adapter = new AdvertiseListAdapter(RuntimeEnvironment.getApplication(), new JSONArray()
                .put(ad("0", "false").put("city_categories", new JSONArray())).put(ad("0", "false")), new ArrayList<>());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.districtView.getVisibility());
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.districtView.getVisibility());
    }

    @Test
    public void topNavTitleStyles() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        TopNavAdapter nav = new TopNavAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // category_name_style decides how a chr_cat link's dash-separated path is shortened:
        // full_name keeps all parts, single_name the last, and top_parent the first and last;
        // links with other schemes come back unchanged.
        settings.setSettings("{\"category_name_style\":\"full_name\"}");
        assertEquals("a-b-c", nav.formatTitle("a-b-c", "chr_cat://1"));
        settings.setSettings("{\"category_name_style\":\"single_name\"}");
        assertEquals("c", nav.formatTitle("a-b-c", "chr_cat://1"));
        settings.setSettings("{\"category_name_style\":\"top_parent\"}");
        assertEquals("a-c", nav.formatTitle("a-b-c", "chr_cat://1"));
        assertEquals("a-b-c", nav.formatTitle("a-b-c", "http://x"));
    }
}
