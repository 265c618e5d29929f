package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The membership plans. */
public class PlansActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean bazaarConnected = false;

    public void purchaseWithBazaar(int position) {
    }

    public void activateFreePlan(String planId) {
    }

    public void refreshPlans() {
    }

    public void refreshUser() {
    }
}
