/*
 * Drives a paged ad list. load(1) posts getPosts for page one with the stored city, the category
 * and the filters, then builds an AdvertiseListAdapter and binds Paginate to it. Paginate then
 * calls onLoadMore, isLoading and hasLoadedAllItems to fetch later pages, which are appended. page
 * holds the last page loaded, loading is reported to Paginate while a request is out, and lastPage
 * stops further loads.
 */
package com.sytelor.app.charsoogh.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import app.adapter.AdvertiseListAdapter;
import app.model.SliderItem;

import ir.turboclub.app.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ads of the chosen city in a category (getPosts, 10 a page) in an AdvertiseListAdapter,
 * with more pages on scroll; the activity's loading_ll, error_ll and ll_no_item show its state.
 */
public class AdFeed implements Paginate.Callbacks {
    final Activity activity;
    final RecyclerView list;
    final List<SliderItem> sliderItems;
    final String catId;
    /**
     * Sent as is with every request; change it before calling load(1) so the list restarts with
     * the new filters.
     */
    public String filters = "{}";
    public AdvertiseListAdapter adapter;
    Paginate paginate;
    int page = 1;
    boolean loading = false;
    boolean lastPage = false;

    public AdFeed(Activity activity, List<SliderItem> sliderItems, String catId) {
        this.activity = activity;
        this.list = activity.findViewById(R.id.recycler_main);
        this.sliderItems = sliderItems;
        this.catId = catId;
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Retry asks for page + 1. After a failed first load page is 0, so page 1 is retried;
        // after a failed page 3, page is set back to 2, so page 3 is asked for again.
        activity.findViewById(R.id.retry).setOnClickListener(v -> load(page + 1));
    }

    private void showStatus(boolean loadingShown, boolean errorShown, boolean empty) {
        activity.findViewById(R.id.loading_ll).setVisibility(loadingShown ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.error_ll).setVisibility(errorShown ? View.VISIBLE : View.GONE);
        View noItem = activity.findViewById(R.id.ll_no_item);
        // ll_no_item may be absent from the layout, so it is skipped when null.
        if (noItem != null) {
            noItem.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        load(page + 1);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return lastPage;
    }

    public void load(final int pageToLoad) {
        loading = true;
        // Only the first page shows the full loading view; later pages rely on Paginate's loading
        // row.
        if (pageToLoad == 1) {
            showStatus(true, false, false);
        }
        final AppSettings settings = AppSettings.getInstance(activity);
        General.getInstance().post(General.params("getPosts", "page", "" + pageToLoad, "city", settings.getCityId(), "catId", catId, "filters", filters), response -> {
            loading = false;
            try {
                JSONArray rows = new JSONArray(response);
                showStatus(false, false, pageToLoad == 1 && rows.length() == 0);
                page = pageToLoad;
                // A page shorter than 10 rows ends the list, e.g. 7 rows. A full page of 10 always
                // triggers one more request, which may return none.
                lastPage = rows.length() < 10;
                if (pageToLoad == 1) {
                    // A reload unbinds the previous Paginate before binding a new one to the fresh
                    // adapter, so only one set of callbacks drives the list.
                    if (paginate != null) {
                        paginate.unbind();
                    }
                    adapter = new AdvertiseListAdapter(activity, rows, sliderItems);
                    list.setAdapter(adapter);
                    paginate = Paginate.with(list, this).setLoadingTriggerThreshold(1).addLoadingListItem(true).build();
                } else {
                    adapter.addItems(rows);
                }
                if (lastPage) {
                    paginate.setHasMoreDataToLoad(false);
                }
            } catch (JSONException e) {
                page = pageToLoad - 1;
                showStatus(false, true, false);
            }
        }, error -> {
            loading = false;
            page = pageToLoad - 1;
            showStatus(false, true, false);
        });
    }
}
