/*
 * Shows one site page. The title comes straight from the title extra, and the body is fetched by
 * posting getPage with the pageId extra, then rendered as HTML from the answer's content field.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A page of the site (extras title, pageId). */
public class ActivityPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        final TextView content = findViewById(R.id.desc_tv);
        General.getInstance().post(General.params("getPage", "pageId", getIntent().getStringExtra("pageId")), response -> {
            try {
                // A reply that is not a JSON object with a content string falls into the catch and
                // shows the same connection-error text as a failed request.
                content.setText(Html.fromHtml(new JSONObject(response).getString("content")));
            } catch (JSONException e) {
                content.setText(R.string.error_connection);
            }
        }, error -> content.setText(R.string.error_connection));
    }
}
