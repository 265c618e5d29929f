/*
 * Shows a loading panel while it posts a getSettings request carrying the stored city id and
 * language. When the request succeeds, it stores the response text as the settings and replaces
 * itself with MainActivity. When it fails, it swaps to an error panel whose retry button sends the
 * same request again.
 */
package com.sytelor.app.charsoogh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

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
        // Each retry brings the loading panel back and hides the error panel left by an earlier
        // failure.
        showStatus(false);
        final AppSettings settings = AppSettings.getInstance(this);
        // The language is the one stored from the language dialog, else the DEFULT_LANG string
        // resource; the city is "-1" until the user picks one.
        General.getInstance().post(General.params("getSettings", "city", settings.getCityId(), "lang", settings.getLanguage(getString(R.string.DEFULT_LANG))), response -> {
            // The response is saved exactly as received and before MainActivity starts, so the
            // next screen reads the new settings.
            settings.setSettings(response);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so Back on the home screen does
            // not return here.
            finish();
        }, error -> showStatus(true));
    }
}
