package com.sytelor.app.charsoogh.utils;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.turboclub.app.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The Application: one Volley queue for every request, and the backend's address, read from the
 * string resource api_url.
 */
public class General extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static General instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static General getInstance() {
        return instance;
    }

    public String getApiUrl() {
        return getString(R.string.api_url);
    }

    /**
     * The queue is made on first use and shared by every later request.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /** Posts the form fields to the backend; the answer's text goes to onAnswer. */
    public void post(final Map<String, String> params, Response.Listener<String> onAnswer, Response.ErrorListener onError) {
        // Volley sends the map from getParams as a form-encoded body.
        StringRequest request = new StringRequest(Request.Method.POST, getApiUrl(), onAnswer, onError) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Answers are never cached, so a repeated call always makes a new request.
        request.setShouldCache(false);
        addToRequestQueue(request);
    }

    /** The form fields of one action: the action, then name and value pairs. */
    public static Map<String, String> params(String action, String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        // A trailing name without a value is dropped, and a repeated name keeps its last value.
        // For example, params("a", "x", "1", "y") gives {action=a, x=1}.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Persian and Arabic-Indic digits become ASCII digits; everything else stays. */
    public String normalizeInput(String input) {
        StringBuilder out = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * For example, 8 dp at density 2.75 gives 22 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** True when the settings' price_hidden_cats list holds the category id. */
    public static boolean isPriceHidden(Context context, String catId) {
        // Any parse failure counts as not hidden, including a missing list (""). Ids are compared
        // as text.
        try {
            JSONArray hidden = new JSONArray(AppSettings.getInstance(context).getPriceHiddenCats());
            for (int i = 0; i < hidden.length(); i++) {
                if (hidden.get(i).toString().equals(catId)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
