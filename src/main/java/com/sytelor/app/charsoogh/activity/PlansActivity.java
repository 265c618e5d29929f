/*
 * Lists membership plans from getPlans through ListActivity and handles plan activation. A free
 * plan posts activateFreePlan. A market purchase goes through BazaarBilling and, once paid, sends
 * the product id and purchase token to the server with bazaarPurchase. In both cases
 * postAndRefresh toasts the answer and, on a "true" status, reloads the plans and the stored user.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.farsitel.bazaar.billing.BazaarBilling;
import com.sytelor.app.charsoogh.utils.General;

import app.adapter.PlanAdapter;
import app.model.Plan;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The membership plans; paid plans go through the server's order or the market's billing. */
public class PlansActivity extends ListActivity {
    /**
     * Starts false and turns true once billing.connect reports back.
     */
    public boolean bazaarConnected = false;
    final BazaarBilling billing = new BazaarBilling();
    /**
     * Replaced on every load, so a position from PlanAdapter indexes the list last shown.
     */
    List<Plan> plans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already starts the plans request through ListActivity, so billing
        // connects while that request is in flight.
        super.onCreate(savedInstanceState);
        billing.connect(() -> bazaarConnected = true);
    }

    @Override
    protected Map<String, String> request() {
        return General.params("getPlans", "userId", settings.getUserId());
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(String answer) throws JSONException {
        JSONArray rows = new JSONArray(answer);
        plans = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            plans.add(new Plan(rows.getJSONObject(i)));
        }
        return new PlanAdapter(this, plans);
    }

    public void refreshPlans() {
        load();
    }

    /** Reloads the user from getUser into AppSettings. */
    public void refreshUser() {
        // Failures are silent here; only a full answer with id and phone updates the stored user.
        General.getInstance().post(General.params("getUser", "userId", settings.getUserId()), response -> {
            try {
                JSONObject user = new JSONObject(response);
                settings.setUser(user.getString("id"), user.getString("phone"));
            } catch (JSONException e) {
            }
        }, error -> {
        });
    }

    /** Posts an action whose answer has a message; on success the plans and user are reloaded. */
    private void postAndRefresh(Map<String, String> params) {
        General.getInstance().post(params, response -> {
            try {
                JSONObject answer = new JSONObject(response);
                Toast.makeText(this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                if (answer.getString("status").equalsIgnoreCase("true")) {
                    refreshPlans();
                    refreshUser();
                }
            } catch (JSONException e) {
                Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show());
    }

    public void activateFreePlan(String planId) {
        postAndRefresh(General.params("activateFreePlan", "planId", planId, "userId", settings.getUserId()));
    }

    public void purchaseWithBazaar(int position) {
        // position must be valid in the current plans; the plan's id is used as the market product
        // id.
        final Plan plan = plans.get(position);
        billing.purchase(plan.getId(), new BazaarBilling.PurchaseListener() {
            @Override
            public void onPurchased(String productId, String purchaseToken) {
                // The product id reported by billing is sent as planId, together with the purchase
                // token.
                postAndRefresh(General.params("bazaarPurchase", "planId", productId, "userId", settings.getUserId(), "token", purchaseToken));
            }

            @Override
            public void onNotPaid(String productId) {
                Toast.makeText(PlansActivity.this, R.string.payment_not_done, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
