/*
 * Shows the cached category tree as a vertical list and a "show all" bar whose target follows the
 * category being browsed. The list is built from the categories JSON that AppSettings keeps, and
 * the parsed top-level list is kept apart so it can be compared with what the adapter currently
 * shows. handleShowAll uses that comparison and the adapter's history to step back one level, and
 * updateShowAll rewrites the bar and its back card to match. A category id of "-1" stands for the
 * top level in both the bar and the archive screen it opens.
 */
package app.feed.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.ActivityCatArchive;
import com.sytelor.app.charsoogh.utils.AppSettings;

import app.adapter.RecyclerCategoryAdapter;

import app.model.Category;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    RecyclerView recyclerCategory;
    TextView showAllText;
    CardView showAllCard;
    ImageView showAllImage;
    ConstraintLayout showAllLayout;
    JSONArray categories;
    NestedScrollView scrollView;
    /**
     * Top-level categories, parsed once and used as the reference for "at the top level".
     */
    List<Category> categoryItems;

    /**
     * An entry missing "title", "id", "image", "children" or "count" ends the loop; the entries
     * parsed before it are kept.
     */
    private void parseCategories() {
        this.categoryItems = new ArrayList<>();
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                this.categoryItems.add(new Category(category.get("title").toString(), category.get("id").toString(), category.get("image").toString(), category.getJSONArray("children"), category.get("count").toString()));
            }
        } catch (Exception e) {

        }
    }


    /**
     * Equal only if both lists have the same length and matching ids at each index, ignoring case;
     * for example ids ["3","7"] and ["7","3"] differ.
     */
    boolean sameCategories(List<Category> a, List<Category> b) {
        if (a.size() != b.size()) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < a.size(); i++) {
            Category category1 = a.get(i);
            Category category2 = b.get(i);
            if (!category1.id.equalsIgnoreCase(category2.id)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Each call rebuilds the adapter from the cached JSON with a fresh item list; any parse
     * failure leaves the current adapter in place.
     */
    public void loadCategories() {
        String data = new AppSettings(getActivity()).getCategoriesJson();

        List<Category> items = new ArrayList<>();

        try {
            JSONObject responseObject = new JSONObject(data);

            this.categories = responseObject.getJSONArray("categories");

            // The reference list is parsed only on the first call, so later reloads do not change
            // it.
            if (this.categoryItems == null) {
                this.parseCategories();
            }
            for (int i = 0; i < this.categories.length(); i++) {
                JSONObject category = this.categories.getJSONObject(i);
                items.add(new Category(category.get("title").toString(), category.get("id").toString(), category.get("image").toString(), category.getJSONArray("children"), category.get("count").toString()));
            }
            recyclerCategory.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
            RecyclerCategoryAdapter categoryAdapter = new RecyclerCategoryAdapter(getActivity(), items, this);
            // The adapter receives the scroll view so it can act on the surrounding scroll.
            categoryAdapter.setScrollView(scrollView);
            recyclerCategory.setAdapter(categoryAdapter);

        } catch (Exception e) {

        }

    }

    /**
     * Returns false when the adapter already shows the top-level list and nothing was done, and
     * true when it stepped back.
     */
    public boolean handleShowAll() {
        if (sameCategories(((RecyclerCategoryAdapter) recyclerCategory.getAdapter()).items, this.categoryItems)) {
            return false;
        }

        if (recyclerCategory.getAdapter() != null) {
            // When goBack returns false the top-level list is reloaded and the bar reset;
            // otherwise the bar shows the newest entry left in the adapter's history.
            if (!((RecyclerCategoryAdapter) recyclerCategory.getAdapter()).goBack()) {
                loadCategories();
                updateShowAll("-1", getString(R.string.show_all_ads_of_cat));
            } else {
                List<Category> history = ((RecyclerCategoryAdapter) recyclerCategory.getAdapter()).history;
                Category previousItem = history.get(history.size() - 1);
                updateShowAll(previousItem.id, previousItem.title);
            }
        }
        return true;
    }

    public void updateShowAll(final String catId, final String title) {
        String showAllTitle;
        // INVISIBLE hides the back card but keeps its space in the layout, and dropping its
        // listener stops taps from stepping back.
        if (catId.equalsIgnoreCase("-1")) {
            showAllTitle = getString(R.string.show_all_ads_of_cat);
            showAllText.setText(showAllTitle);
            showAllCard.setVisibility(View.INVISIBLE);
            showAllCard.setOnClickListener(null);
        } else {
            showAllText.setText(getString(R.string.show_all_ads_custom_cat) + " " + title);
            showAllCard.setVisibility(View.VISIBLE);
            // Tapping the back card steps back one level, the same as handleShowAll from outside.
            showAllCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleShowAll();
                }
            });
        }


        // The archive screen receives the id and title given here, including "-1" for the top
        // level.
        showAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityCatArchive.class);
                intent.putExtra("catId", catId);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the list first, then puts the bar in its top-level state.
        loadCategories();
        updateShowAll("-1", getString(R.string.show_all_ads_of_cat));
        // View.setPadding takes pixels, so this is 8 px on each side whatever the screen density.
        showAllImage.setPadding(8, 8, 8, 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getResources().getString(R.string.DEFULT_LANG).equalsIgnoreCase("en")) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(Locale.ENGLISH);
            config.setLocale(Locale.ENGLISH);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale("fa"));
            config.setLocale(new Locale("fa"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        showAllLayout = (ConstraintLayout) rootView.findViewById(R.id.show_all_cl);
        showAllImage = (ImageView) rootView.findViewById(R.id.show_all_iv);
        showAllText = (TextView) rootView.findViewById(R.id.show_all_tv);
        showAllCard = (CardView) rootView.findViewById(R.id.card_back);
        recyclerCategory = (RecyclerView) rootView.findViewById(R.id.recycler_category);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested);
        return rootView;
    }
}
