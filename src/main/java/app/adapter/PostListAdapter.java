/*
 * Binds ad objects from a JSONArray to post_row items. Each row shows the title with HTML entities
 * unescaped, the "human_diff" text as its date, and the ad's picture or the settings' default
 * image. A tap opens ActivitySingleAdvertise with the ad's id as the "postId" extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** A plain list of ad rows (favourites, my ads); a tap opens the ad. */
public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostHolder> {
    Context context;
    JSONArray items;

    public PostListAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.post_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        final JSONObject item = items.optJSONObject(position);
        // unescapeHtml4 turns entity text such as "&amp;" into "&", so titles sent HTML-escaped
        // show as typed.
        holder.titleView.setText(StringEscapeUtils.unescapeHtml4(item.optString("title")));
        holder.dateView.setText(item.optString("human_diff"));
        String image = item.optString("image");
        // A missing or empty "image" falls back to AppSettings' default image URL. Every row
        // therefore loads a picture, and a recycled row never keeps the previous ad's image.
        Glide.with(context).load(image.length() > 0 ? image : new AppSettings(context).getDefaultImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                // optString sends "" when the object has no id.
                intent.putExtra("postId", item.optString("id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    public class PostHolder extends RecyclerView.ViewHolder {
        TextView titleView, dateView;
        ImageView imageView;

        public PostHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            dateView = itemView.findViewById(R.id.tarikh_tv);
            imageView = itemView.findViewById(R.id.image_main);
        }
    }
}
