/*
 * Binds a list of CategoryItem values to top_nav_item chips that show each name. Tapping a chip's
 * card_item hands that item's id and name to the BlogFragment passed in, which does the filtering.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.fragments.BlogFragment;
import app.model.CategoryItem;

import ir.turboclub.app.android.R;

import java.util.List;

/** The blog's category chips; a tap filters the blog by that category. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ChipHolder> {
    Context context;
    List<CategoryItem> items;
    BlogFragment fragment;

    public CategoryAdapter(Context context, List<CategoryItem> items, BlogFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.top_nav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        final CategoryItem item = items.get(position);
        holder.titleView.setText(item.name);
        // Only the card_item view inside the row takes the tap, not the whole row.
        holder.itemView.findViewById(R.id.card_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at each bind, so a recycled holder calls back with the item
                // it now shows.
                fragment.filterByCategory(item.id, item.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChipHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ChipHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }
}
