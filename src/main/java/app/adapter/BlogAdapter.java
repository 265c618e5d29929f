/*
 * Shows blog posts from a JSONArray of post objects as blog_row items, loading each non-empty
 * picture with Glide. The adapter keeps the array it was given rather than a copy, so addBlogs
 * grows the caller's array too, and both count methods read its current length.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.turboclub.app.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Blog posts {id, title, image, excerpt, date}; later pages are appended with addBlogs. */
public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogHolder> {
    Context context;
    /**
     * The caller's array itself; addBlogs appends to it in place.
     */
    JSONArray posts;

    public BlogAdapter(Context context, JSONArray posts) {
        this.context = context;
        this.posts = posts;
    }

    public int getPostCount() {
        return posts.length();
    }

    /**
     * Appends each element of more in order, then redraws the whole list; an empty more only
     * triggers the redraw. E.g. 10 posts plus a page of 5 gives positions 0 to 14.
     */
    public void addBlogs(JSONArray more) throws JSONException {
        for (int i = 0; i < more.length(); i++) {
            posts.put(more.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public BlogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlogHolder(LayoutInflater.from(context).inflate(R.layout.blog_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BlogHolder holder, int position) {
        JSONObject post = posts.optJSONObject(position);
        holder.titleView.setText(post.optString("title"));
        holder.excerptView.setText(post.optString("excerpt"));
        holder.dateView.setText(post.optString("date"));
        // With no "image" key optString gives "", so Glide is skipped for that row.
        if (post.optString("image").length() > 0) {
            Glide.with(context).load(post.optString("image")).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return posts.length();
    }

    public class BlogHolder extends RecyclerView.ViewHolder {
        TextView titleView, excerptView, dateView;
        ImageView imageView;

        public BlogHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            excerptView = itemView.findViewById(R.id.desc_tv);
            dateView = itemView.findViewById(R.id.tarikh_tv);
            imageView = itemView.findViewById(R.id.image_iv);
        }
    }
}
