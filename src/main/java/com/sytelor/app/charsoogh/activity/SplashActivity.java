package com.sytelor.app.charsoogh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

import java.util.HashMap;
import java.util.Map;

/** The launcher: fetches the settings for the chosen city, stores them, then opens MainActivity. */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettings();
            }
        });
        loadSettings();
    }

    private void showStatus(boolean error) {
        findViewById(R.id.loading_ll).setVisibility(error ? View.GONE : View.VISIBLE);
        findViewById(R.id.error_ll).setVisibility(error ? View.VISIBLE : View.GONE);
    }

    private void loadSettings() {
        showStatus(false);
        final AppSettings settings = AppSettings.getInstance(this);
        StringRequest request = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), response -> {
            settings.setSettings(response);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, error -> showStatus(true)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getSettings");
                params.put("city", settings.getCity());
                params.put("lang", getString(R.string.DEFULT_LANG));
                return params;
            }
        };
        request.setShouldCache(false);
        General.getInstance().addToRequestQueue(request);
    }
}
