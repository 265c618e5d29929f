/*
 * Shows one ad. onCreate wires the retry, favourite and report buttons, sets the favourite label
 * from stored settings, and then loadPost posts getPost with the post and user ids so that show
 * can fill the views from the answer. Favourite state lives only in AppSettings as a JSON array of
 * post ids, which favoriteIndex and toggleFavorite read and write whole. Reporting lists the
 * reasons stored in AppSettings in a dialog through ReportAdapter, and sendReport posts the chosen
 * one.
 */
package com.sytelor.app.charsoogh.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import app.adapter.ImageSliderAdapter;
import app.adapter.KeyValueAdapter;
import app.adapter.RelativeAdapter;
import app.adapter.ReportAdapter;
import app.model.AdItem;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad's page (extra postId): gallery, title, price, text, fields and related ads, with a
 * favourite button and a report dialog.
 */
public class ActivitySingleAdvertise extends AppCompatActivity {
    /**
     * Read once from the postId extra in onCreate; every request and the favourite lookup use it,
     * so it must be set before the listeners or loadPost run.
     */
    String postId;
    AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_advertise);
        settings = AppSettings.getInstance(this);
        postId = getIntent().getStringExtra("postId");
        findViewById(R.id.retry).setOnClickListener(v -> loadPost());
        findViewById(R.id.fav_tv).setOnClickListener(v -> toggleFavorite());
        findViewById(R.id.report_tv).setOnClickListener(v -> showReportDialog());
        // The label depends only on local settings, so it is set at once rather than after the
        // post arrives.
        showFavorite();
        loadPost();
    }

    private void showStatus(boolean loading, boolean error) {
        findViewById(R.id.loading_ll).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.error_ll).setVisibility(error ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the position of postId in the stored favourites, or -1. Ids are compared as strings,
     * so a stored number 42 matches postId "42".
     */
    private int favoriteIndex() throws JSONException {
        JSONArray ids = settings.getFavoriteIds();
        for (int i = 0; i < ids.length(); i++) {
            if (ids.get(i).toString().equals(postId)) {
                return i;
            }
        }
        return -1;
    }

    private void showFavorite() {
        // A JSON error leaves the label as it was.
        try {
            ((TextView) findViewById(R.id.fav_tv)).setText(favoriteIndex() >= 0 ? R.string.remove_from_favorites : R.string.add_to_favorites);
        } catch (JSONException e) {
        }
    }

    /**
     * Removes postId if present or appends it if missing, saves the array, then refreshes the
     * label. A JSON error skips the save, but the label is still refreshed.
     */
    private void toggleFavorite() {
        try {
            JSONArray ids = settings.getFavoriteIds();
            // The index comes from favoriteIndex's own read of the stored ids and is applied to
            // this array, so both reads must list the ids in the same order.
            int index = favoriteIndex();
            if (index >= 0) {
                ids.remove(index);
            } else {
                ids.put(postId);
            }
            settings.setFavoriteIds(ids);
        } catch (JSONException e) {
        }
        showFavorite();
    }

    private void loadPost() {
        // Loading shows and error hides before the request. Every outcome hides loading, and only
        // a parsed, fully shown answer keeps the error view hidden.
        showStatus(true, false);
        General.getInstance().post(General.params("getPost", "postId", postId, "userId", settings.getUserId()), response -> {
            try {
                // If show throws part-way, views filled before the failing key keep their new
                // values while the error view appears.
                show(new JSONObject(response));
                showStatus(false, false);
            } catch (JSONException e) {
                showStatus(false, true);
            }
        }, error -> showStatus(false, true));
    }

    private void show(JSONObject post) throws JSONException {
        ((TextView) findViewById(R.id.title_tv)).setText(StringEscapeUtils.unescapeHtml4(post.getString("title")));
        ((TextView) findViewById(R.id.desc_tv)).setText(post.getString("content"));
        ((TextView) findViewById(R.id.tarikh_tv)).setText(post.getString("date"));
        String price = post.getString("price");
        // An empty price or exactly "0" shows the no-price text. "00" is not matched here; it
        // parses to 0 and shows "0" plus the currency.
        if (price.isEmpty() || price.equals("0")) {
            price = settings.getNoPriceText();
        } else {
            try {
                // Numeric prices get grouping from the default locale, e.g. "1500000" becomes
                // "1,500,000", then a space and the currency. Text that is not a long is shown as
                // is with the currency.
                price = String.format("%,d", Long.parseLong(price)) + " " + settings.getCurrency();
            } catch (NumberFormatException e) {
                price = price + " " + settings.getCurrency();
            }
        }
        ((TextView) findViewById(R.id.price_tv)).setText(price);

        JSONArray gallery = post.getJSONArray("gallery");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < gallery.length(); i++) {
            urls.add(gallery.getString(i));
        }
        // With no gallery pictures, the single image field fills the slider, so it always has at
        // least one url.
        if (urls.isEmpty()) {
            urls.add(post.getString("image"));
        }
        ((SliderView) findViewById(R.id.slider)).setSliderAdapter(new ImageSliderAdapter(this, urls, gallery, post.getString("image")));

        JSONArray fields = post.getJSONArray("fields");
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            // optString gives "" when only_users is absent, while name and value are required and
            // throw if missing.
            rows.add(new String[]{field.getString("name"), field.getString("value"), field.optString("only_users")});
        }
        RecyclerView fieldList = findViewById(R.id.recycler_fields);
        fieldList.setLayoutManager(new LinearLayoutManager(this));
        fieldList.setAdapter(new KeyValueAdapter(this, rows));

        JSONArray related = post.getJSONArray("related");
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < related.length(); i++) {
            JSONObject ad = related.getJSONObject(i);
            items.add(new AdItem(ad.getString("id"), StringEscapeUtils.unescapeHtml4(ad.getString("title")), ad.getString("image")));
        }
        RecyclerView relatedList = findViewById(R.id.recycler_related);
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        relatedList.setAdapter(new RelativeAdapter(this, items));
    }

    private void showReportDialog() {
        List<String> reasons = new ArrayList<>();
        try {
            // Reasons come from a JSON array string in settings. A parse error keeps the reasons
            // read so far, possibly none, and the dialog still opens.
            JSONArray all = new JSONArray(settings.getReportReasons());
            for (int i = 0; i < all.length(); i++) {
                reasons.add(all.getString(i));
            }
        } catch (JSONException e) {
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_report);
        RecyclerView list = dialog.findViewById(R.id.recycler_report);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ReportAdapter(dialog, this, reasons));
        dialog.show();
    }

    /** Sends the chosen reason and toasts the server's answer. */
    public void sendReport(final String reason) {
        // Both a JSON error and a request failure show the same connection-error toast; the
        // server's msg is shown as sent.
        General.getInstance().post(General.params("sendReport", "postId", postId, "reason", reason, "userId", settings.getUserId()), response -> {
            try {
                Toast.makeText(this, new JSONObject(response).getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show());
    }
}
