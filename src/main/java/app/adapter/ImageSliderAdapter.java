/*
 * Supplies image pages to a SliderView in one of two modes chosen by the constructor: list mode
 * with SliderItem entries, or gallery mode with URLs, a gallery array and a single image. A
 * non-null singleImage is the mode switch, checked in both getCount and onBindViewHolder. The
 * first constructor leaves singleImage null, and the other mode's list is never set. List-mode
 * pages open their link when tapped; gallery pages open PinchZoom.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.sytelor.app.charsoogh.activity.PinchZoom;
import com.sytelor.app.charsoogh.utils.AppSettings;

import app.model.SliderItem;

import ir.turboclub.app.android.R;

import java.util.List;

import org.json.JSONArray;

public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderHolder> {
    
    private Context context;
    List<SliderItem> sliderItems;
    List<String> urls;
    JSONArray gallery;
    String singleImage;

    public ImageSliderAdapter(Context context, List<SliderItem> sliderItems) {
        this.context = context;
        this.sliderItems = sliderItems;
    }

    public ImageSliderAdapter(Context context, List<String> urls, JSONArray gallery, String singleImage) {
        this.context = context;
        this.urls = urls;
        this.gallery = gallery;
        this.singleImage = singleImage;
    }

    @Override
    public int getCount() {
        // Gallery mode counts urls and list mode counts sliderItems; the list belonging to the
        // other mode is null.
        if(singleImage != null)
            return urls.size();
        else
            return sliderItems.size();
    }

    @Override
    public void onBindViewHolder(SliderHolder viewHolder, int position) {

        // singleImage is set when showing an ad's gallery, otherwise the home slider is shown
        if(singleImage != null) {
            // An empty singleImage shows only the default image, with no size override and no
            // click handler, while the page count still comes from urls.
            if(singleImage.equalsIgnoreCase("")) {
                RequestBuilder<Drawable> load = Glide.with(context).load(new AppSettings(context).getDefaultImageUrl());
                load.into(viewHolder.imageView);
            } else {
                float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                final String sliderItem = urls.get(position);
                RequestBuilder<Drawable> load = Glide.with(context).load(sliderItem);
                RequestOptions requestOptions = new RequestOptions();
                // Gallery pages are half the screen width plus 100 px tall; for example, 1080 px
                // wide gives 640 px.
                int h = (int) (screenWidth / 2) + 100;
                requestOptions = requestOptions.override((int) screenWidth,  h);
                load.apply(requestOptions);
                load.into(viewHolder.imageView);
                viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is sent as a string extra, and the gallery is sent as its
                        // JSON text.
                        Intent intent = new Intent(context, PinchZoom.class);
                        intent.putExtra("image", singleImage);
                        intent.putExtra("gallery", gallery.toString());
                        intent.putExtra("pos", "" + position);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final SliderItem sliderItem = sliderItems.get(position);

            float screenWidth = metrics.widthPixels;
            // List mode uses a 2:1 height, matching the slider box that AdvertiseListAdapter sizes
            // to half the screen width.
            int h = (int) (screenWidth / 2);
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            RequestBuilder<Drawable> load = Glide.with(context).load(sliderItem.imageUrl);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.override((int) screenWidth, h);
            load.apply(requestOptions);
            load.into(viewHolder.imageView);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links of 7 characters or fewer are ignored. A link not starting with "http"
                    // is restricted to the package named here, which is also the package of the R
                    // class.
                    if(sliderItem.link.length() > 7) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (!sliderItem.link.startsWith("http")) {
                            intent.setPackage("ir.turboclub.app.android");
                        }
                        intent.setData(Uri.parse(sliderItem.link));
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public ImageSliderAdapter.SliderHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root drops the item layout's own layout params, which is why the
        // image's params are set explicitly in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderHolder(view);
    }

    class SliderHolder extends SliderViewAdapter.ViewHolder {
        View rootView;
        ImageView imageView;
        public SliderHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            rootView = itemView;
        }
    }
}
