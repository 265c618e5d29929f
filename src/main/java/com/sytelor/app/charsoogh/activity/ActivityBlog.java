/*
 * Shows BlogFragment inside the shared activity_host layout, adding it only on the first creation.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.fragments.BlogFragment;

import ir.turboclub.app.android.R;

/** Hosts BlogFragment. */
public class ActivityBlog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new BlogFragment()).commit();
        }
    }
}
