package com.sytelor.app.charsoogh.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

import java.util.Map;

import org.json.JSONException;

/**
 * A screen that posts one action and lists its answer (the fav_fragment layout: loading, retry,
 * the empty text and the list). Subclasses say what to ask and how to show it.
 */
public abstract class ListActivity extends AppCompatActivity {
    protected AppSettings settings;
    protected RecyclerView list;

    /**
     * The action and parameters posted on every load, retries included.
     */
    protected abstract Map<String, String> request();

    /** The adapter for the answer, or null when it holds nothing. */
    protected abstract RecyclerView.Adapter<?> adapterFor(String answer) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_fragment);
        settings = AppSettings.getInstance(this);
        list = findViewById(R.id.recycler_main);
        list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.retry).setOnClickListener(v -> load());
        load();
    }

    /**
     * Exactly one of the four views is visible at a time.
     */
    private void show(int visibleId) {
        for (int id : new int[]{R.id.loading_ll, R.id.error_ll, R.id.ll_no_item, R.id.recycler_main}) {
            findViewById(id).setVisibility(id == visibleId ? View.VISIBLE : View.GONE);
        }
    }

    protected void load() {
        show(R.id.loading_ll);
        General.getInstance().post(request(), response -> {
            try {
                RecyclerView.Adapter<?> adapter = adapterFor(response);
                list.setAdapter(adapter);
                // A null adapter or one with no items shows the empty text. The null is still set
                // on the list, which clears rows from an earlier load.
                show(adapter == null || adapter.getItemCount() == 0 ? R.id.ll_no_item : R.id.recycler_main);
            } catch (JSONException e) {
                // Only JSONException from adapterFor is turned into the error view.
                show(R.id.error_ll);
            }
        }, error -> show(R.id.error_ll));
    }
}
