/*
 * Lists the posts the user saved as favorites, fetched from the app's API by their stored ids.
 * Loading starts in onResume, so the list is fetched again each time the fragment comes back into
 * view; settings must already exist, which onActivityCreated guarantees because it runs before
 * onResume. When no ids are stored, no request is made and the empty view is shown. A network
 * error or a response that isn't a JSON array shows a retry card whose action calls loadFavorites
 * again. Failures in the view helpers are caught and ignored.
 */
package app.feed.fragments;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

import app.adapter.PostListAdapter;

import ir.turboclub.app.android.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteFragment extends Fragment {
    RecyclerView favoritesRecycler;
    LinearLayout errorLayout, loadingLayout;
    CardView retryCard;
    AppSettings settings;
    ProgressBar progressBar;
    /**
     * The empty-state view; it and the list are switched so only one is visible at a time.
     */
    View noItemView;

    private void loadFavorites() {
        try {
            // With no stored ids the request is skipped and the empty view is shown directly.
            if (settings.getFavoriteIds().length() > 0) {
                showLoading();
                Request<String> request = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs before parsing, so the loading row is gone whether the array is
                        // used or a retry is shown.
                        hideStatus();
                        try {
                            JSONArray responseArray = new JSONArray(response);
                            // An empty array from the server is treated like having no favorites.
                            if (responseArray.length() == 0) {
                                noItemView.setVisibility(View.VISIBLE);
                                favoritesRecycler.setVisibility(View.GONE);
                            } else {
                                // A non-empty result sets a fresh adapter each time and shows the
                                // list again after an earlier empty state.
                                noItemView.setVisibility(View.GONE);
                                favoritesRecycler.setVisibility(View.VISIBLE);
                                favoritesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                favoritesRecycler.setAdapter(new PostListAdapter(getActivity(), responseArray));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Passing loadFavorites as the retry action makes the card repeat the
                            // full request, including the check for stored ids.
                            showRetry(FavoriteFragment.this::loadFavorites);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the loading row first; showRetry then shows the error row.
                        hideStatus();
                        showRetry(new Runnable() {
                            @Override
                            public void run() {
                                loadFavorites();
                            }
                        });
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "getFavorite");
                        // The request sends the selected city along with the ids.
                        params.put("city", settings.getCityId());
                        try {
                            // The ids go out as the string form of what getFavoriteIds returns; if
                            // reading them throws, the request is sent without "ids".
                            params.put("ids", settings.getFavoriteIds().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };
                request.setShouldCache(false);
                General.getInstance().addToRequestQueue(request);
            } else {
                noItemView.setVisibility(View.VISIBLE);
                favoritesRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void hideStatus() {
        try {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The retry action is supplied by the caller so the card can repeat whatever load failed.
     */
    public void showRetry(final Runnable retryAction) {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            // The primary color comes from settings as hex digits and gets a leading "#" before
            // parsing.
            this.retryCard.setCardBackgroundColor(Color.parseColor("#" + settings.getPrimaryColor()));
            this.retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryAction.run();
                }
            });
        } catch (Exception e) {
        }
    }


    public void showLoading() {
        try {
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Tint lists are only set on API 21 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#" + settings.getPrimaryColor())));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because loadFavorites, showLoading and showRetry read it, and onResume
        // calls loadFavorites after this method runs.
        settings = new AppSettings(getActivity());
        //recyclerview main setup
        favoritesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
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
        View rootView = inflater.inflate(R.layout.fav_fragment, container, false);
        favoritesRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_main);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_ll);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_ll);
        retryCard = (CardView) rootView.findViewById(R.id.retry);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noItemView = rootView.findViewById(R.id.ll_no_item);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so favorites added or removed on other screens appear when the
        // user comes back.
        this.loadFavorites();
    }
}
