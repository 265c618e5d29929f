/*
 * Walks a category tree one level at a time in a single list. items holds the level on screen, and
 * history is the stack of categories opened, its last entry being the parent of what is shown.
 * Tapping a category with children pushes it, shows its children and tells CategoryFragment to
 * update its show-all target. Tapping a leaf opens ActivityCatArchive. The top level is not kept
 * here, so when goBack returns false the caller must restore it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytelor.app.charsoogh.activity.ActivityCatArchive;

import app.feed.fragments.CategoryFragment;
import app.model.Category;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One level of the category tree. A category with children opens them (history keeps the path
 * walked); a leaf opens its ads.
 */
public class RecyclerCategoryAdapter extends RecyclerView.Adapter<RecyclerCategoryAdapter.CategoryHolder> {
    Context context;
    public List<Category> items;
    /**
     * Public; the path walked from the top level, with the current parent as its last entry.
     */
    public List<Category> history = new ArrayList<>();
    CategoryFragment fragment;
    NestedScrollView scrollView;

    public RecyclerCategoryAdapter(Context context, List<Category> items, CategoryFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Turns the parent's raw JSON children into Category objects. A child without "children" gets
     * an empty array, so it behaves as a leaf when tapped.
     */
    private void showChildrenOf(Category parent) {
        List<Category> children = new ArrayList<>();
        for (int i = 0; i < parent.children.length(); i++) {
            JSONObject child = parent.children.optJSONObject(i);
            JSONArray grandChildren = child.optJSONArray("children");
            children.add(new Category(child.optString("title"), child.optString("id"), child.optString("image"),
                    grandChildren == null ? new JSONArray() : grandChildren, child.optString("count")));
        }
        items = children;
        notifyDataSetChanged();
        // Set through setScrollView; without it the list keeps its scroll position.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /** Steps up one level; false when that leaves the top level to the caller. */
    public boolean goBack() {
        // Trace: history [A, B] with B's children shown. goBack removes B, shows A's children and
        // returns true. The next call removes A and returns false, with A's children still in
        // items.
        if (history.isEmpty()) {
            return false;
        }
        history.remove(history.size() - 1);
        if (history.isEmpty()) {
            return false;
        }
        showChildrenOf(history.get(history.size() - 1));
        return true;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final Category category = items.get(position);
        holder.titleView.setText(category.title);
        if (category.image.length() > 0) {
            Glide.with(context).load(category.image).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.children.length() > 0) {
                    history.add(category);
                    showChildrenOf(category);
                    // Runs after the list has changed, with the category just opened.
                    fragment.updateShowAll(category.id, category.title);
                } else {
                    Intent intent = new Intent(context, ActivityCatArchive.class);
                    // catId and title are the extras ActivityCatArchive reads.
                    intent.putExtra("catId", category.id);
                    intent.putExtra("title", category.title);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        public CategoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            imageView = itemView.findViewById(R.id.image_iv);
        }
    }
}
