/*
 * Shows a list of bitmaps, each with a delete icon, and keeps three parallel lists in step:
 * bitmaps, names and urls. Every add, insert and remove changes all three at the same index and
 * then refreshes the whole list. Glide loads each bitmap into its row with a preloader
 * placeholder, and tapping the delete icon removes that row's entries from all three lists.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{
    List<Bitmap> bitmaps;
    Context context;
    /**
     * names starts empty, while bitmaps and urls come from the constructor; the three lists are
     * indexed together.
     */
    public List<String> names = new ArrayList<String>();
    public List<String> urls = new ArrayList<String>();

    /**
     * The caller's lists are stored, not copied, so adding or removing here also changes them.
     */
    public ImageAdapter(Context context, List<Bitmap> bitmaps, List<String> urls) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.urls = urls;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.images_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, deleteButton;
        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_main);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_ic);

        }
    }

    public void addImage(Bitmap bitmap, String name, String url) {
        bitmaps.add(bitmap);
        names.add(name);
        urls.add(url);
        // Every change rebinds all rows rather than notifying a single insert or removal.
        notifyDataSetChanged();
    }

    public void addImageFirst(Bitmap bitmap, String name, String url) {
        bitmaps.add(0, bitmap);
        names.add(0, name);
        urls.add(0, url);
        notifyDataSetChanged();
    }

    /**
     * position may run from 0 to the current size; anything else throws before any list changes.
     */
    public void insertImage(int position, Bitmap bitmap, String name, String url) {
        bitmaps.add(position, bitmap);
        names.add(position, name);
        urls.add(position, url);
        notifyDataSetChanged();
    }

    /**
     * The three removals index the lists the same way, so a list shorter than position + 1 throws
     * at its own removal.
     */
    public void removeImage(int position) {
        bitmaps.remove(position);
        names.remove(position);
        urls.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        RequestBuilder<Drawable> glide = Glide.with(context)
                .load(bitmaps.get(position));
        glide.apply(new RequestOptions().placeholder(R.drawable.ic_preloader));
        glide.into(holder.imageView);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position, not the bind-time one; none while a removal is
                // still being laid out.
                int current = holder.getBindingAdapterPosition();
                // Removing the item shifts later items down, which is why the position is read at
                // tap time rather than captured at bind time.
                if (current != RecyclerView.NO_POSITION)
                    removeImage(current);
            }
        });
    }
}
