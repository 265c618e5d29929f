/*
 * Lists the user's own ads. ListActivity posts getMyAds with the stored user and city ids, and the
 * JSON array answer feeds a PostListAdapter; an answer that is not an array throws, so
 * ListActivity shows its error view.
 */
package com.sytelor.app.charsoogh.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.General;

import app.adapter.PostListAdapter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** The user's own ads in the chosen city. */
public class MyAdsActivity extends ListActivity {

    @Override
    protected Map<String, String> request() {
        return General.params("getMyAds", "userId", settings.getUserId(), "city", settings.getCityId());
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(String answer) throws JSONException {
        return new PostListAdapter(this, new JSONArray(answer));
    }
}
