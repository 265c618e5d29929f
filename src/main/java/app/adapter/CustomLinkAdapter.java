/*
 * Shows {img, title, value} rows as custom_link_row items with an optional Glide picture. A tap
 * builds an ACTION_VIEW intent from the value. Values starting with "http" may open in any app
 * that handles them; others are limited to this app's own package.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.turboclub.app.android.R;

import java.util.List;

/**
 * The profile tab's custom links; each item is {img, title, value}. A tap opens the value: web
 * links outside, other links inside this app.
 */
public class CustomLinkAdapter extends RecyclerView.Adapter<CustomLinkAdapter.LinkHolder> {
    Context context;
    List<String[]> items;

    public CustomLinkAdapter(Context context, List<String[]> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkHolder(LayoutInflater.from(context).inflate(R.layout.custom_link_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkHolder holder, int position) {
        final String[] item = items.get(position);
        holder.titleView.setText(item[1]);
        // An empty img string skips Glide.
        if (item[0].length() > 0) {
            Glide.with(context).load(item[0]).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item[2]));
                    if (!item[2].startsWith("http")) {
                        intent.setPackage(context.getPackageName());
                    }
                    // If no activity matches, startActivity throws; the catch ends the tap with
                    // nothing opened.
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LinkHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        public LinkHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_iv);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }
}
