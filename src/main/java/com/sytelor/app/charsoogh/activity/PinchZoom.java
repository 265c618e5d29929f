package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** An ad's picture full screen (extras image, gallery, pos). */
public class PinchZoom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
