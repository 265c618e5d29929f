/*
 * Builds the home screen. The top-nav chips and the feed's slider items come from JSON strings in
 * AppSettings, and an AdFeed with category id "-1" loads ads into recycler_main. The bottom
 * buttons switch between the home view and a fragment container through showTab, which records the
 * current fragment so that back can be offered to CategoryFragment first. showSelectionDialog is a
 * city picker that filters a CityPickerAdapter as the user types.
 */
package com.sytelor.app.charsoogh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.AppSettings;

import app.adapter.CityPickerAdapter;
import app.adapter.TopNavAdapter;
import app.feed.fragments.CategoryFragment;
import app.feed.fragments.ProfileSettingsFragment;
import app.model.SliderItem;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the top-nav chips and the ads of the chosen city, with tabs for the
 * categories and the profile, and buttons for the map and the new-ad form.
 */
public class MainActivity extends AppCompatActivity {
    public AdFeed feed;
    AppSettings settings;
    /**
     * Set by showTab; onBackPressed checks it to give CategoryFragment the first chance at back.
     */
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = AppSettings.getInstance(this);
        setupTopNav();
        // Each tab tap builds a new fragment instance; the home tap passes null.
        findViewById(R.id.nav_home).setOnClickListener(v -> showTab(null));
        findViewById(R.id.nav_categories).setOnClickListener(v -> showTab(new CategoryFragment()));
        findViewById(R.id.nav_profile).setOnClickListener(v -> showTab(new ProfileSettingsFragment()));
        findViewById(R.id.nav_map).setOnClickListener(v -> startActivity(new Intent(this, ActivityFullWidthMap.class)));
        findViewById(R.id.nav_new_ad).setOnClickListener(v -> startActivity(new Intent(this, ActivityNewAdvertise.class)));
        // Created after setContentView because AdFeed looks up recycler_main and the status views
        // in this layout. The slider items are read only once, here.
        feed = new AdFeed(this, sliderItems(), "-1");
        feed.load(1);
    }

    /** null shows the home feed; a fragment replaces it. */
    void showTab(Fragment fragment) {
        currentFragment = fragment;
        findViewById(R.id.home_ll).setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.fragment_container).setVisibility(fragment == null ? View.GONE : View.VISIBLE);
        if (fragment != null) {
            // commitNow attaches the fragment before showTab returns, so currentFragment and the
            // shown fragment agree at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        // A true handleShowAll consumes the back press. Otherwise, or on any other tab, back takes
        // its default path.
        if (currentFragment instanceof CategoryFragment && ((CategoryFragment) currentFragment).handleShowAll()) {
            return;
        }
        super.onBackPressed();
    }

    private void setupTopNav() {
        List<String[]> items = new ArrayList<>();
        try {
            // Each entry needs title and url. Bad JSON gives no chips, and a malformed entry stops
            // the loop, keeping the entries before it.
            JSONArray nav = new JSONArray(settings.getTopNav());
            for (int i = 0; i < nav.length(); i++) {
                items.add(new String[]{nav.getJSONObject(i).get("title").toString(), nav.getJSONObject(i).get("url").toString()});
            }
        } catch (JSONException e) {
        }
        RecyclerView topNav = findViewById(R.id.recycler_top_nav);
        topNav.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        topNav.setAdapter(new TopNavAdapter(this, items));
    }

    private List<SliderItem> sliderItems() {
        List<SliderItem> items = new ArrayList<>();
        try {
            // Handled like the top nav: each slide needs image and link, and a parse error keeps
            // the slides read so far.
            JSONArray slider = new JSONArray(settings.getSlider());
            for (int i = 0; i < slider.length(); i++) {
                items.add(new SliderItem(slider.getJSONObject(i).get("image").toString(), slider.getJSONObject(i).get("link").toString()));
            }
        } catch (JSONException e) {
        }
        return items;
    }

    /**
     * The searchable city picker: cities [{"id","name"}], "all" first when justView; the pick goes
     * to CityPickerAdapter in callMode.
     */
    public void showSelectionDialog(JSONArray cities, boolean justView, String callMode) throws JSONException {
        List<String[]> items = new ArrayList<>();
        // With justView, an extra first row pairs id "-1" with the all_of label.
        if (justView) {
            items.add(new String[]{"-1", getString(R.string.all_of)});
        }
        // A city without id or name throws before the dialog is built, so no dialog appears.
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            items.add(new String[]{city.get("id").toString(), city.get("name").toString()});
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_city);
        EditText search = dialog.findViewById(R.id.editText_dialog);
        final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerCity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CityPickerAdapter picker = new CityPickerAdapter(this, items, dialog, callMode);
        recyclerView.setAdapter(picker);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search restores the full list instead of filtering by an empty
                // string.
                if (s.length() == 0) {
                    picker.resetFilter();
                } else {
                    picker.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A transparent window background leaves only the dialog_city layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
