/*
 * Robolectric tests of the profile tab and the screens it opens, each run against the backend
 * server that setUp resets. profileTab starts the app from SplashActivity each time, so a user or
 * city put into settings beforehand takes effect only in the MainActivity built afterwards. The
 * tests cover what a guest and a signed-in user see, the login input checks, the three outcomes of
 * the my-ads row, the rules page and payment history, logout, the language picker and the support
 * button. Results are read from toasts, dialogs, started intents, the settings and backend.data().
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.sytelor.app.charsoogh.activity.ActivityPage;
import com.sytelor.app.charsoogh.activity.LoginActivity;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.MyAdsActivity;
import com.sytelor.app.charsoogh.activity.PaymentHistoryActivity;
import com.sytelor.app.charsoogh.activity.SplashActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    Backend backend;
    AppSettings settings;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        // This is the same AppSettings the app reads; the tests sign in, switch user or set a city
        // here before building the activity that should see the change.
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call is a new app start; a MainActivity built earlier keeps showing the state it
     * started with.
     */
    static MainActivity profileTab() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.nav_profile).performClick();
        return main;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void guestAndUserSeeTheirRows() throws Exception {
        MainActivity guest = profileTab();
        assertEquals(guest.getString(R.string.still_doesnt_register), text(guest.findViewById(R.id.text_welcome)));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.profile_ll).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.membership_plans_ll).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.whats_iv).getVisibility());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.telegram_iv).getVisibility());
        assertEquals(2, ((RecyclerView) guest.findViewById(R.id.recycler_custom_links)).getAdapter().getItemCount());
        // Signing in after the guest screen is built needs a second profileTab call before the
        // change shows.
        settings.setUser("u1", "09121111111");
        MainActivity user = profileTab();
        assertTrue(text(user.findViewById(R.id.text_welcome)).contains("09121111111"));
        assertEquals(View.GONE, user.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.VISIBLE, user.findViewById(R.id.membership_plans_ll).getVisibility());
    }

    @Test
    public void loginTakesPersianDigitsAndRefusesAnEmptyField() throws Exception {
        // LoginActivity is built directly here, not reached through the profile tab.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the field empty, the toast is asserted at once with no waitFor, so this check
        // happens in the app before any request is sent.
        login.findViewById(R.id.yes).performClick();
        assertEquals(login.getString(R.string.enter_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_text)).setText("123");
        login.findViewById(R.id.yes).performClick();
        // This message needs waitFor because it comes back with the login answer; the screen stays
        // open afterwards.
        waitFor(() -> "شماره موبایل نامعتبر است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.edit_text)).setText("۰۹۱۲۳۳۳۴۴۴۴");
        login.findViewById(R.id.yes).performClick();
        waitFor(login::isFinishing);
        assertTrue(settings.isLoggedIn());
        assertEquals("09123334444", settings.getUserPhone());
        // The number is new, so logging in adds a user and the backend then holds three.
        assertEquals(3, backend.data().getJSONArray("users").length());
    }

    @Test
    public void myAdsRowInItsThreeBranches() throws Exception {
        MainActivity guest = profileTab();
        // As a guest, the row leads to LoginActivity.
        guest.findViewById(R.id.myAds).performClick();
        next(guest, LoginActivity.class);
        settings.setUser("u1", "09121111111");
        MainActivity user = profileTab();
        // Signed in but with no city chosen in this test, the row shows a toast and a city picker
        // instead of opening the list.
        user.findViewById(R.id.myAds).performClick();
        assertEquals(user.getString(R.string.please_select_city_first), ShadowToast.getTextOfLatestToast());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView cities = picker.findViewById(R.id.recyclerCity);
        assertEquals(3, cities.getAdapter().getItemCount());
        // Picking the first of the three cities stores id 1 and then opens MyAdsActivity.
        CategoryTest.row(cities, 0).performClick();
        assertEquals("1", settings.getCityId());
        MyAdsActivity ads = next(user, MyAdsActivity.class);
        waitFor(() -> ads.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        // The expected count is the backend's posts owned by u1 in city 1, counted straight from
        // its data, so the assertion follows the data set rather than a fixed number.
        int expected = 0;
        for (int i = 0; i < backend.data().getJSONArray("posts").length(); i++) {
            org.json.JSONObject post = backend.data().getJSONArray("posts").getJSONObject(i);
            expected += post.getString("user_id").equals("u1") && post.getString("city").equals("1") ? 1 : 0;
        }
        assertEquals(expected, ((RecyclerView) ads.findViewById(R.id.recycler_main)).getAdapter().getItemCount());
        // With a city now set, the same row opens MyAdsActivity directly, with no picker.
        user.findViewById(R.id.myAds).performClick();
        next(user, MyAdsActivity.class);
    }

    @Test
    public void rulesPageAndPaymentHistoryShowTheBackendsData() throws Exception {
        settings.setUser("u1", "09121111111");
        MainActivity main = profileTab();
        main.findViewById(R.id.rules_ll).performClick();
        ActivityPage page = next(main, ActivityPage.class);
        // Waits until the description shows the page text loaded from the backend.
        waitFor(() -> text(page.findViewById(R.id.desc_tv)).contains("واقعی"));
        assertEquals(main.getString(R.string.rules_and_regulation), text(page.findViewById(R.id.title_tv)));
        main.findViewById(R.id.payment_history_ll).performClick();
        PaymentHistoryActivity payments = next(main, PaymentHistoryActivity.class);
        waitFor(() -> payments.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
        // u1 is expected to have two payment rows.
        assertEquals(2, ((RecyclerView) payments.findViewById(R.id.recycler_main)).getAdapter().getItemCount());
        settings.setUser("u2", "09122222222");
        // Built directly after switching to u2, who is expected to have no payments, so the empty
        // view should appear.
        PaymentHistoryActivity none = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.ll_no_item).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoutRestartsAsGuest() throws Exception {
        settings.setUser("u1", "09121111111");
        MainActivity main = profileTab();
        main.findViewById(R.id.logout_ll).performClick();
        // Logout asks for confirmation first; pressing yes signs out, finishes MainActivity and
        // restarts the app at SplashActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(settings.isLoggedIn());
        assertTrue(main.isFinishing());
        next(main, SplashActivity.class);
    }

    @Test
    public void languagePickKeepsTheLanguageAndTheCity() throws Exception {
        // A city is set before the language change so the test can check that the switch keeps it.
        settings.setCity("2");
        MainActivity main = profileTab();
        main.findViewById(R.id.globeLL).performClick();
        RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerLang);
        // Row 1 of the language dialog is expected to be English.
        View english = CategoryTest.row(languages, 1);
        assertEquals("English", text(english.findViewById(R.id.title_tv)));
        english.performClick();
        assertEquals("2", settings.getCityId());
        assertEquals("en", settings.getLanguage());
        // Changing the language restarts the app through SplashActivity.
        next(main, SplashActivity.class);
    }

    @Test
    public void supportDialsANumberAndOpensALink() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.support_ll).performClick();
        // card_custom acts on the support button target from the backend settings; with the target
        // the backend starts with, a tel: number, it opens the dialer.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_custom).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02188776655", dial.getDataString());
        // The target is changed in the backend's data; settings are loaded when the app starts, so
        // a new profileTab is built below to fetch them again.
        backend.data().getJSONObject("settings").getJSONObject("support_custom_button").put("target", "https://t.me/help");
        main = profileTab();
        main.findViewById(R.id.support_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_custom).performClick();
        // A web address as the target opens with ACTION_VIEW instead of ACTION_DIAL.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/help", view.getDataString());
    }
}
