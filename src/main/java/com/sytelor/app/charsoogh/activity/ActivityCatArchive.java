package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** A category's ads (extras catId, title). */
public class ActivityCatArchive extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
