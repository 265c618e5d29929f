/*
 * Shows FavoriteFragment in the shared activity_host layout, adding it only on the first creation.
 */
package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.fragments.FavoriteFragment;

import ir.turboclub.app.android.R;

/** Hosts FavoriteFragment. */
public class ActivityFavorite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // A restored state already holds the fragment; adding it again would put a second
        // FavoriteFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FavoriteFragment()).commit();
        }
    }
}
