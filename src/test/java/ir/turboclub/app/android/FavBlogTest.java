/*
 * Robolectric tests for the favourites list and the paged blog feed, run against the Backend that
 * backend() starts. Each test builds a real activity, drives it with clicks and scrolls, and polls
 * its views through waitFor until the expected row count or error view appears. Stopping the
 * Backend makes a request fail, so the error view and its retry button can be checked, and calling
 * backend() again lets the retry succeed.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.fragments.BlogFragment;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.ActivityBlog;
import com.sytelor.app.charsoogh.activity.ActivityFavorite;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.utils.AppSettings;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavBlogTest {
    /**
     * Settings singleton shared with the app; setUp writes the two colour keys before any activity
     * is built, and tests store favourite ids here before the list loads.
     */
    AppSettings settings;

    @Before
    public void setUp() throws Exception {
        backend();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setSettings("{\"primary_color\":\"C62828\",\"color_hex\":\"1565C0\"}");
    }

    /**
     * Returns 0 while the recycler has no adapter yet, so waitFor conditions can call it before
     * the first load without failing on null.
     */
    static int rows(ActivityFavorite favorites) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) favorites.findViewById(R.id.recycler_main)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void favouritesListTheStoredAdsAndOpenThem() throws Exception {
        settings.setFavoriteIds(new JSONArray().put("1001").put("1005"));
        ActivityFavorite favorites = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        waitFor(() -> rows(favorites) == 2);
        // Position 1 is the second stored id, 1005, so the opened ad must carry that id as its
        // postId extra.
        CategoryTest.row(favorites.findViewById(R.id.recycler_main), 1).performClick();
        assertEquals("1005", next(favorites, ActivitySingleAdvertise.class).getIntent().getStringExtra("postId"));
    }

    @Test
    public void noFavouritesShowTheEmptyViewUntilOneIsAdded() throws Exception {
        // The controller is kept so this test can pause and resume the same activity later.
        org.robolectric.android.controller.ActivityController<ActivityFavorite> controller = Robolectric.buildActivity(ActivityFavorite.class).setup();
        ActivityFavorite favorites = controller.get();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.ll_no_item).getVisibility());
        settings.setFavoriteIds(new JSONArray().put("1003"));
        // The favourite is added while the activity is open; pausing and resuming makes the list
        // load again and pick it up, swapping the empty view for the list.
        controller.pause().resume();
        waitFor(() -> rows(favorites) == 1);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.recycler_main).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.ll_no_item).getVisibility());
    }

    @Test
    public void backendDownShowsARetryThatLoads() throws Exception {
        settings.setFavoriteIds(new JSONArray().put("1002"));
        // With the Backend down the first load fails and error_ll is shown; restarting it and
        // tapping retry must load the one stored favourite.
        Backend.stop();
        ActivityFavorite favorites = Robolectric.buildActivity(ActivityFavorite.class).setup().get();
        waitFor(() -> favorites.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
        backend();
        favorites.findViewById(R.id.retry).performClick();
        waitFor(() -> rows(favorites) == 1);
    }

    @Test
    public void blogPagesUntilAShortPageAndFiltersByCategory() throws Exception {
        ActivityBlog blog = Robolectric.buildActivity(ActivityBlog.class).setup().get();
        BlogFragment fragment = (BlogFragment) blog.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> fragment.postAdapter != null);
        // The first page holds 10 posts; reaching its last row (index 9) loads a second page for
        // 20, and the last row of that loads a short page of 3 for 23.
        assertEquals(10, fragment.postAdapter.getPostCount());
        RecyclerView list = blog.findViewById(R.id.recycler_main);
        list.scrollToPosition(9);
        waitFor(() -> fragment.postAdapter.getPostCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> fragment.postAdapter.getPostCount() == 23);
        list.scrollToPosition(22);
        // After the short page, 30 rounds of waitFor plus a 10 ms sleep give any further page
        // request time to land, so the count staying at 23 shows paging stopped.
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            Thread.sleep(10);
        }
        assertEquals(23, fragment.postAdapter.getPostCount());
        RecyclerView chips = blog.findViewById(R.id.recyclerCat);
        // Two category chips; tapping the second sets catId to b2 and reloads the list with that
        // category's 8 posts.
        assertEquals(2, chips.getAdapter().getItemCount());
        CategoryTest.row(chips, 1).findViewById(R.id.card_item).performClick();
        waitFor(() -> "b2".equals(fragment.catId) && fragment.postAdapter.getPostCount() == 8);
    }

    @Test
    public void blogRetryOrAScrollLoadsTheFailedPage() throws Exception {
        Backend.stop();
        ActivityBlog blog = Robolectric.buildActivity(ActivityBlog.class).setup().get();
        BlogFragment fragment = (BlogFragment) blog.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View error = blog.findViewById(R.id.error_ll);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        backend();
        blog.findViewById(R.id.retry).performClick();
        waitFor(() -> fragment.postAdapter != null && fragment.postAdapter.getPostCount() == 10);
        // After the retried first page, the Backend is stopped again so the load for page two
        // fails when row 9 is reached; scrolling to 0 and back to 9 with it running must load that
        // page.
        Backend.stop();
        RecyclerView list = blog.findViewById(R.id.recycler_main);
        list.scrollToPosition(9);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        backend();
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.scrollToPosition(9);
        // The wait ends once the count grows past the first page; the exact 20 then shows the
        // failed page was added once and whole.
        waitFor(() -> fragment.postAdapter.getPostCount() >= 13);
        assertEquals(20, fragment.postAdapter.getPostCount());
    }
}
