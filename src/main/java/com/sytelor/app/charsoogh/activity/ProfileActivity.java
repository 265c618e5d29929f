/*
 * Shows the user's account as key/value rows. ListActivity posts getUser with the user id, and the
 * answer's phone, plan and plan_expire become three labelled rows in a KeyValueAdapter, each with
 * "no" as its third value.
 */
package com.sytelor.app.charsoogh.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.General;

import app.adapter.KeyValueAdapter;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's account: phone, plan and the plan's end. */
public class ProfileActivity extends ListActivity {

    @Override
    protected Map<String, String> request() {
        return General.params("getUser", "userId", settings.getUserId());
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(String answer) throws JSONException {
        JSONObject user = new JSONObject(answer);
        List<String[]> rows = new ArrayList<>();
        // A missing key throws, so ListActivity shows its error view. With three rows always
        // added, the empty view never appears.
        rows.add(new String[]{getString(R.string.phone), user.getString("phone"), "no"});
        rows.add(new String[]{getString(R.string.membership_plans), user.getString("plan"), "no"});
        rows.add(new String[]{getString(R.string.plan_expire), user.getString("plan_expire"), "no"});
        return new KeyValueAdapter(this, rows);
    }
}
