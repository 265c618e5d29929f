/*
 * Shows a paged list of blog posts from the app's API, with a horizontal row of categories that
 * can filter it. The first request for a category fetches page 1 and both arrays, and
 * setupAdapters rebuilds the post list, the paginator and the category row from them. Later pages
 * come from the paginator's onLoadMore, and their posts are appended to the existing adapter. The
 * fields page, loading, lastPage and catId are shared by the request callbacks, the paginator
 * callbacks and the retry button. A short page ends pagination, and a failed page steps the
 * counter back so it can be requested again.
 */
package app.feed.fragments;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import com.paginate.Paginate;
import com.paginate.recycler.RecyclerPaginate;
import app.model.CategoryItem;

import app.adapter.BlogAdapter;
import app.adapter.CategoryAdapter;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogFragment extends Fragment {

    LinearLayout errorLayout, loadingLayout;
    CardView retryCard;
    ProgressBar progressBar;
    RecyclerView recyclerMain;
    RecyclerView categoryRecycler;
    TextView noItemText;
    AppSettings settings;
    public BlogAdapter postAdapter;
    /**
     * Hold the arrays from the latest response; blogPosts is replaced by each page, not
     * accumulated, while the adapter keeps the full list.
     */
    public JSONArray blogPosts, categories;
    /**
     * Number of the last page asked for; it starts at 1 and is moved by onLoadMore,
     * filterByCategory and showRetry.
     */
    private int page = 1;
    private boolean loading = false;
    private boolean lastPage = false;
    /**
     * Null means no category filter: getParams then sends no catId at all.
     */
    public String catId = null;
    private Paginate paginator;


    public BlogFragment() {

    }


    /**
     * Must run after blogPosts and categories are set from a page-1 response; it replaces any
     * existing post adapter and binds a new paginator to it.
     */
    private void setupAdapters() {
        //#region Pagination
        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public boolean isLoading() {
                // The paginator asks for no further page while a request is in flight.
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return lastPage;
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page before loading, so loadPosts and its request both use the
                // new number.
                page++;
                loading = true;
                loadPosts(page, catId);
            }

        };
        //#endregion Pagination
        if (recyclerMain.getAdapter() != null) {

            // Clears the old adapter so a category switch starts from the new page-1 posts only.
            recyclerMain.setAdapter(null);
        }
        if (blogPosts != null) {
            postAdapter = new BlogAdapter(getActivity(), blogPosts);
            //recyclerview main setup
            recyclerMain.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
            recyclerMain.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerMain.setAdapter(postAdapter);
            //end
            //region paginator
            RecyclerPaginate.Builder builder = Paginate.with(recyclerMain, callbacks);
            // A threshold of 1 makes the paginator call onLoadMore when the last item or the one
            // before it is reached.
            builder.setLoadingTriggerThreshold(1);
            builder.addLoadingListItem(true);
            paginator = builder.build();
            //region no post found
            if (blogPosts.length() == 0) {
                // With no posts there is nothing to scroll, so the paginator is unbound and the
                // empty text is shown instead.
                paginator.unbind();
                if (postAdapter.getPostCount() == 0) {
                    recyclerMain.setVisibility(View.GONE);
                }
                recyclerMain.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
            }
            //endregion

            //endregion paginator
        } else {
            recyclerMain.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
        }

        //region categories
        try {
            ArrayList<CategoryItem> items = new ArrayList<>();
            // Each category needs "id" and "name"; a missing key or null categories throws, and
            // the catch hides the whole row.
            for (int i = 0; i < this.categories.length(); i++) {
                JSONObject categoryJson = this.categories.getJSONObject(i);
                items.add(new CategoryItem(categoryJson.get("id").toString(), categoryJson.get("name").toString()));
            }
            if (items.size() == 0) {
                categoryRecycler.setVisibility(View.GONE);
            } else {
                CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), items, this);
                categoryRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                categoryRecycler.setAdapter(categoryAdapter);
            }
        } catch (Exception e) {
            categoryRecycler.setVisibility(View.GONE);
        }

        //endregion
    }

    public void hideStatus() {
        try {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Page 1 shows the loading row and clears lastPage so a new category can paginate again; any
     * page sets loading until the answer arrives.
     */
    public void loadPosts(final int page, final String catId) {
        if (page == 1) {
            showLoading();
            this.lastPage = false;
        }
        this.loading = true;
        Request<String> request = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer for a category that is no longer picked is dropped.
                if (!TextUtils.equals(catId, BlogFragment.this.catId)) return;
                // Cleared before parsing, so the paginator may ask again even if this page fails
                // to parse.
                loading = false;
                hideStatus();
                try {
                    JSONObject resJson = new JSONObject(response);
                    blogPosts = resJson.getJSONArray("blog");
                    // Only page 1 rebuilds the list and category row; later pages append to the
                    // adapter set up then.
                    if (page == 1) {
                        categories = resJson.getJSONArray("categories");
                        setupAdapters();
                    } else {
                        try {
                            postAdapter.addBlogs(blogPosts);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Fewer than 10 posts marks the last page: for example, page 3 returning 7
                    // posts stops the paginator and sets lastPage.
                    if (blogPosts.length() < 10) {
                        paginator.setHasMoreDataToLoad(false);
                        lastPage = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that isn't the expected JSON is handled like a network error,
                    // with a retry for the same page.
                    showRetry(page);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.equals(catId, BlogFragment.this.catId)) return;
                Log.e("aaaa", error.toString());
                showRetry(page);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "getBlogPosts");
                // The page number goes out as a form string, so page 2 is sent as "2".
                params.put("page", "" + page);
                if (catId != null) {
                    params.put("catId", catId);
                }
                return params;
            }
        };
        request.setShouldCache(false);
        General.getInstance().addToRequestQueue(request);
    }

    /**
     * Frees the paginator and shows the error row. The page counter steps back, so retry, or a
     * scroll that asks for more, loads the failed page again.
     */
    public void showRetry(final int failedPage) {
        loading = false;
        // For example, failing page 3 sets page to 2, and the next onLoadMore increments it back
        // to 3.
        page = failedPage - 1;
        try {
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            // The listener is set before the tint, so an exception from the color parse skips only
            // the tint.
            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the counter to the failed page, since loadPosts does not set it.
                    page = failedPage;
                    loadPosts(failedPage, catId);
                }
            });
            retryCard.setCardBackgroundColor(Color.parseColor("#" + settings.getPrimaryColor()));
        } catch (Exception e) {
        }
    }

    public void filterByCategory(String catId, String catTitle) {
        // Setting catId before loading makes any answer still on the way for the previous category
        // fail the check in onResponse and be dropped.
        this.catId = catId;
        this.page = 1;
        loadPosts(this.page, this.catId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first load because showLoading and showRetry read the primary color
        // from it.
        settings = new AppSettings(getActivity());
        recyclerMain.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        // setupAdapters later replaces this vertical manager with a horizontal one when categories
        // arrive.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        loadPosts(1, catId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The resource configuration is changed before inflating, so the layout is built with
        // English or Persian ("fa") locale and layout direction.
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
        View rootView = inflater.inflate(R.layout.blog_fragment, container, false);
        recyclerMain = (RecyclerView) rootView.findViewById(R.id.recycler_main);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerCat);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_ll);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_ll);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        retryCard = (CardView) rootView.findViewById(R.id.retry);
        noItemText = (TextView) rootView.findViewById(R.id.ll_no_item);
        return rootView;
    }


    public void showLoading() {
        try {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tint lists are only set on API 21 or higher; the primary color is read as hex
                // digits and given a leading "#".
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
            }
        } catch (Exception e) {
        }
    }
}
