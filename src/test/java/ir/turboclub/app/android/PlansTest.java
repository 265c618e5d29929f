/*
 * Robolectric tests of the membership plans screen, run against the local backend server that
 * TestHelper starts. setUp signs in as u1 before the app starts, walks from the profile tab to the
 * plans list and waits for its loading view to hide, so every test begins on a loaded
 * PlansActivity held in plans. The tests then check the row texts, coupon prices in the buy
 * dialog, ordering (a zero price activates the plan, any other price opens the payment page) and
 * the market billing path, reading results back from backend.data(). tearDown calls
 * answerPaidForTest(false) after each test, undoing the true that the billing test sets.
 */
package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.next;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.farsitel.bazaar.billing.BazaarBilling;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.activity.PlansActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    Backend backend;
    PlansActivity plans;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        // The user must be set before startApp, because the plans row is only reachable when
        // signed in; ProfileTest expects membership_plans_ll to be hidden for a guest.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setUser("u1", "09121111111");
        MainActivity main = startApp();
        main.findViewById(R.id.nav_profile).performClick();
        main.findViewById(R.id.membership_plans_ll).performClick();
        // next fails the test unless the click started PlansActivity, and builds that activity
        // from the started intent.
        plans = next(main, PlansActivity.class);
        // The plan rows arrive from the backend asynchronously, so the list may still be empty
        // until loading_ll is GONE.
        waitFor(() -> plans.findViewById(R.id.loading_ll).getVisibility() == View.GONE);
    }

    @After
    public void tearDown() {
        BazaarBilling.answerPaidForTest(false);
    }

    View row(int position) {
        return CategoryTest.row(plans.findViewById(R.id.recycler_main), position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * First entry of the backend's users list; the tests read its plan field as the signed-in
     * user's plan.
     */
    JSONObject user() {
        return backend.data().optJSONArray("users").optJSONObject(0);
    }

    @Test
    public void rowsShowFreePaidUnlimitedAndTicks() {
        // Four plans are expected: row 0 free with room for 3 ads, row 1 at 50,000, row 2 with
        // unlimited ads and row 3 showing a dash where the ad count would be.
        assertEquals(4, ((RecyclerView) plans.findViewById(R.id.recycler_main)).getAdapter().getItemCount());
        assertEquals(plans.getString(R.string.free), text(row(0), R.id.price_tv));
        assertEquals("50,000 تومان", text(row(1), R.id.price_tv));
        assertEquals(plans.getString(R.string.unlimited), text(row(2), R.id.adv_amount_tv));
        assertEquals("-", text(row(3), R.id.adv_amount_tv));
        assertEquals("3 " + plans.getString(R.string.ad), text(row(0), R.id.adv_amount_tv));
    }

    Dialog buyDialog(int position) {
        row(position).performClick();
        // getLatestDialog gives the most recently shown dialog, so each call returns the dialog
        // that this click opened rather than an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    static void applyCoupon(Dialog dialog, String coupon) throws Exception {
        ((EditText) dialog.findViewById(R.id.coupon_et)).setText(coupon);
        dialog.findViewById(R.id.card_apply).performClick();
        // The coupon check is a backend request; the progress bar hides once its answer has been
        // applied to the dialog.
        waitFor(() -> dialog.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void couponsDiscountThePrice() throws Exception {
        Dialog dialog = buyDialog(1);
        assertEquals("50,000 تومان", ((TextView) dialog.findViewById(R.id.final_price)).getText().toString());
        // Worked case: the 50,000 price of row 1 becomes 40,000 with OFF20, a cut of 10,000.
        applyCoupon(dialog, "OFF20");
        assertEquals("40,000 تومان", ((TextView) dialog.findViewById(R.id.final_price)).getText().toString());
        // An accepted coupon hides the coupon row in that dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.coupon_ll).getVisibility());
        // Each further coupon is tried on a newly opened dialog, not on the one whose coupon row
        // is now hidden.
        dialog = buyDialog(1);
        applyCoupon(dialog, "GIFT100");
        // GIFT100 takes off the whole price, leaving 0.
        assertEquals("0 تومان", ((TextView) dialog.findViewById(R.id.final_price)).getText().toString());
        dialog = buyDialog(1);
        applyCoupon(dialog, "NOPE");
        assertEquals("کد تخفیف نامعتبر است", ShadowToast.getTextOfLatestToast());
        // A refused coupon empties the field and shows the backend's message as a toast.
        assertEquals("", ((EditText) dialog.findViewById(R.id.coupon_et)).getText().toString());
    }

    @Test
    public void orderActivatesAtZeroElseOpensThePaymentPage() throws Exception {
        Dialog dialog = buyDialog(1);
        ((EditText) dialog.findViewById(R.id.coupon_et)).setText("GIFT100");
        dialog.findViewById(R.id.yes).performClick();
        waitFor(() -> "نقره‌ای".equals(user().optString("plan")));
        // The zero-price activation is expected to leave three payment rows in the backend data.
        assertEquals(3, backend.data().getJSONArray("payments").length());
        // Row 2 is ordered without a coupon, so its price stays above zero and the app opens the
        // returned payment URL instead.
        dialog = buyDialog(2);
        dialog.findViewById(R.id.yes).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still receives it.
        waitFor(() -> shadowOf(plans).peekNextStartedActivity() != null);
        Intent browser = shadowOf(plans).getNextStartedActivity();
        // This is the first unpaid order, so its number is 1.
        assertTrue(browser.getDataString().endsWith("/pay?order=1"));
        // Opening the payment page changes nothing; the plan is still the one from the zero-price
        // order.
        assertEquals("نقره‌ای", user().getString("plan"));
    }

    @Test
    public void marketBillingAnswersUnpaidUnlessATestSaysPaid() throws Exception {
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // With the market app's package installed, a row click takes the market billing path
        // instead of opening the buy dialog used in the other tests.
        shadowOf(plans.getPackageManager()).installPackage(bazaar);
        // bazaarConnected is set directly to choose the branch; while it is false, the click only
        // shows the please-register toast.
        plans.bazaarConnected = false;
        row(1).performClick();
        assertEquals(plans.getString(R.string.please_register_to_bazar), ShadowToast.getTextOfLatestToast());
        plans.bazaarConnected = true;
        row(1).performClick();
        // Billing has not been told to answer paid yet, so the app reports payment_not_done and
        // the plan stays empty.
        waitFor(() -> plans.getString(R.string.payment_not_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user().getString("plan"));
        // From here billing reports paid, so both later clicks change the user's plan: first to
        // row 2's plan, then to row 0's.
        BazaarBilling.answerPaidForTest(true);
        row(2).performClick();
        waitFor(() -> "طلایی".equals(user().optString("plan")));
        row(0).performClick();
        waitFor(() -> "پایه".equals(user().optString("plan")));
    }
}
