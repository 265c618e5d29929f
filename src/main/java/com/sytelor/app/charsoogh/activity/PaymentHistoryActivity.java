/*
 * Lists the user's payments. ListActivity posts getPayments with the user id, and each object in
 * the JSON array answer becomes a Payment of amount, subject, ad title and date for
 * PaymentHistoryAdapter.
 */
package com.sytelor.app.charsoogh.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.General;

import app.adapter.PaymentHistoryAdapter;
import app.model.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's payments. */
public class PaymentHistoryActivity extends ListActivity {

    @Override
    protected Map<String, String> request() {
        return General.params("getPayments", "userId", settings.getUserId());
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(String answer) throws JSONException {
        JSONArray rows = new JSONArray(answer);
        List<Payment> payments = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A row missing any of the four keys throws, so the whole list falls to ListActivity's
            // error view rather than skipping the row. An empty array gives the empty view.
            payments.add(new Payment(row.getString("amount"), row.getString("subject"), row.getString("ad_title"), row.getString("date")));
        }
        return new PaymentHistoryAdapter(this, payments);
    }
}
