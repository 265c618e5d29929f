package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The home screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showSelectionDialog(org.json.JSONArray cities, boolean justView, String callMode) {
    }
}
