/*
 * Shows a list of AdItem entries as rows with a title and thumbnail; tapping a row opens
 * ActivitySingleAdvertise with that item's id. Thumbnails load through Glide with a 200 px
 * override, falling back to the default image URL from AppSettings when the item has no image URL.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.utils.AppSettings;

import app.model.AdItem;

import ir.turboclub.app.android.R;

import java.util.List;

public class RelativeAdapter extends RecyclerView.Adapter<RelativeAdapter.RelativeHolder> {

    Context context;
    List<AdItem> items;

    public RelativeAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RelativeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelativeHolder(LayoutInflater.from(context).inflate(R.layout.relative_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RelativeHolder holder, int position) {
        final AdItem item = items.get(position);
        holder.titleView.setText(item.title);
        // imageUrl must be non-null. An empty string picks the default image, and override(200)
        // requests a 200x200 px load in both branches.
        if(item.imageUrl.length() > 0) {
            RequestBuilder<Drawable> load = Glide.with(context).load(item.imageUrl);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.override(200);
            load.apply(requestOptions);
            load.into(holder.imageView);
        } else {
            RequestBuilder<Drawable> load = Glide.with(context).load(new AppSettings(context).getDefaultImageUrl());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.override(200);
            load.apply(requestOptions);
            load.into(holder.imageView);
        }

        // The listener captures this bind's item, so a recycled row opens the ad it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                intent.putExtra("postId", item.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike AdvertiseListAdapter, there is no extra header row; the count is exactly the list
        // size.
        return items.size();
    }

    public class RelativeHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        public RelativeHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_tv);
            imageView = itemView.findViewById(R.id.image_iv);
        }
    }

}
