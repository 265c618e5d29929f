/*
 * Binds a JSON array of ads to a list whose first row is an image slider and whose remaining rows
 * are ad cards. onCreateViewHolder picks one of three row layouts from the list style setting, and
 * every row, including the slider row, uses the same AdvertiseHolder. Because of that, position 0
 * shows the slider card and hides the item card, and every other position does the reverse.
 * Adapter position p reads items index p - 1, which is why getItemCount adds one. Each ad field is
 * filled in its own try block, so a missing or malformed key leaves only that view untouched.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderView;
import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;
import com.sytelor.app.charsoogh.utils.TextViewPlus;

import app.model.SliderItem;

import ir.turboclub.app.android.R;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseListAdapter extends RecyclerView.Adapter<AdvertiseListAdapter.AdvertiseHolder> {
    
    /**
     * Handed to a new ImageSliderAdapter each time row 0 binds; when this list is empty the slider
     * is hidden instead.
     */
    public List<SliderItem> sliderItems;
    public Context context;
    /**
     * addItems puts new entries into this same array object, so whoever passed it in also sees the
     * appended ads.
     */
    public JSONArray items;

    public AdvertiseListAdapter(Context context, JSONArray items, List<SliderItem> sliderItems) {
        this.items = items;
        this.context = context;
        this.sliderItems = sliderItems;
    }

    @NonNull
    @Override
    public AdvertiseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The style is read each time a holder is created. getItemViewType is not overridden, so
        // every row, the slider row included, gets the same layout. Any value other than "small"
        // or "pro" (case ignored) falls back to the main layout.
        String listStyle = AppSettings.getInstance(this.context).getListStyle();
        if(listStyle.equalsIgnoreCase("small")) {
            return new AdvertiseHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_small, parent, false));
        } else if(listStyle.equalsIgnoreCase("pro")) {
            return new AdvertiseHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_pro, parent, false));
        } else {
            return new AdvertiseHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_main, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AdvertiseListAdapter.AdvertiseHolder holder, int position) {
        // the first row holds the slider, the ads follow it
        if(position == 0) {

            // Visibility is set both ways on every bind because a recycled holder may last have
            // shown an ad.
            holder.sliderCard.setVisibility(View.VISIBLE);
            holder.sliderView.setVisibility(View.VISIBLE);
            holder.itemCard.setVisibility(View.GONE);

            // A fresh slider adapter is built on every bind of row 0, even when it ends up unused
            // because the list is empty.
            ImageSliderAdapter adapter = new ImageSliderAdapter(context, sliderItems);
            if(sliderItems.size() > 0) {
                // A 5 dp margin is converted to pixels and applied to all four sides of the slider
                // card.
                int margin = (int) General.dpToPx(context, 5);
                LinearLayout.LayoutParams sliderCardLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sliderCardLp.setMargins(margin,margin,margin,margin);
                holder.sliderCard.setLayoutParams(new LinearLayout.LayoutParams(sliderCardLp));

                holder.sliderView.setVisibility(View.VISIBLE);

                holder.sliderView.setSliderAdapter(adapter);
                holder.sliderView.startAutoCycle();
                // The slider is half the screen width tall, giving a 2:1 box; for example, 1080 px
                // wide gives 540 px high.
                float sliderHeight = context.getResources().getDisplayMetrics().widthPixels / 2.0F;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) sliderHeight);
                holder.sliderView.setLayoutParams(lp);
            } else {
                // With no slider items, the slider itself is collapsed and the card is kept with
                // only a 1 px top margin.
                holder.sliderView.setVisibility(View.GONE);
                LinearLayout.LayoutParams sliderCardLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sliderCardLp.setMargins(0,1,0,0);
                holder.sliderCard.setLayoutParams(new LinearLayout.LayoutParams(sliderCardLp));
            }

        } else {

            holder.sliderCard.setVisibility(View.GONE);
            holder.itemCard.setVisibility(View.VISIBLE);

            // If the object at position - 1 or its "id" cannot be read, the whole bind is skipped,
            // including the click listener. The recycled holder then keeps its previous content
            // and listener.
            try {

                // One settings instance per bind supplies the featured, date, city, price and
                // currency texts used below.
                AppSettings sets = new AppSettings(context);
                // Row 0 is the slider, so for example adapter position 3 reads items[2].
                JSONObject item = items.getJSONObject(position - 1);
                final String postId = item.get("id").toString();
                try {
                    // HTML entities in the title are decoded before display, for example "&amp;"
                    // becomes "&".
                    String title = StringEscapeUtils.unescapeHtml4(item.get("title").toString());
                    holder.titleView.setText(title);
                }catch (Exception e) {}

                try {
                    String image = item.get("image").toString();
                    // An empty image string loads the default image URL at a 400x300 override; any
                    // other value is loaded as given with no size override.
                    if(image.equalsIgnoreCase("")) {
                        RequestBuilder<Drawable> load = Glide.with(context).load(new AppSettings(context).getDefaultImageUrl());
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.override(400,300);
                        load.apply(requestOptions);
                        load.into(holder.imageView);
                    } else {
                        RequestBuilder<Drawable> load = Glide.with(context).load(image);
                        RequestOptions requestOptions = new RequestOptions();
                        load.apply(requestOptions);
                        load.into(holder.imageView);
                    }
                } catch (Exception e) {}

                try {
                    // featuredCard is null when the chosen layout has no featured badge. The flag
                    // is compared with "true" ignoring case, so both a JSON boolean and the string
                    // "true" match. The color setting gets "#" prefixed, so it is expected to hold
                    // hex digits only; a bad value throws in parseColor after the card is already
                    // visible.
                    if(holder.featuredCard != null) {
                        String featured = item.get("featured").toString();
                        if (featured.equalsIgnoreCase("true")) {
                            holder.featuredCard.setVisibility(View.VISIBLE);
                            holder.featuredTitle.setText(sets.getFeaturedTitle());
                            holder.featuredCard.setCardBackgroundColor(Color.parseColor("#" + sets.getFeaturedColor()));
                        } else {
                            holder.featuredCard.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {}

                try {
                    String cat = item.get("cat").toString();
                    holder.categoryView.setText(cat);
                } catch (Exception e) {}

                try {
                    // The "normal" style shows the "date" field; any other style shows
                    // "human_diff".
                    if(sets.getDateStyle().equalsIgnoreCase("normal")) {
                        String date = item.get("date").toString();
                        holder.dateView.setText(date);
                    } else {
                        String date = item.get("human_diff").toString();
                        holder.dateView.setText(date);
                    }
                } catch (Exception e) {}

                try {
                    // This only hides the date row; nothing here sets it back to visible when the
                    // setting is off.
                    if(sets.getHideDate().equalsIgnoreCase("on")) {
                        holder.dateLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {}

                try {
                    // The names of the ad's city categories are joined with a separator, skipping
                    // the one whose term_id equals the selected city id. For example, categories
                    // {5, "A"} and {9, "B"} with city id "5" give "B". An empty result or any
                    // exception hides the view.
                    if(holder.districtView != null) {
                        JSONArray city_categories = item.getJSONArray("city_categories");
                        String cities = "";
                        for(int i1 = 0 ; i1 < city_categories.length() ; i1++) {
                            JSONObject itm = city_categories.getJSONObject(i1);
                            if(!itm.get("term_id").toString().equalsIgnoreCase(sets.getCityId())) {
                                if(cities.length() == 0) {
                                    cities += itm.get("name").toString();
                                } else {
                                    cities += " ، " + itm.get("name").toString();
                                }
                            }
                        }

                        if(cities.length() > 0) {
                            holder.districtView.setText(cities);
                            holder.districtView.setVisibility(View.VISIBLE);
                        } else {
                            holder.districtView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    if(holder.districtView != null) {
                        holder.districtView.setVisibility(View.GONE);
                    }
                }

                try {
                    String price = item.get("price").toString();
                    // The values "0", "" and "null" show the no-price text. Otherwise digits are
                    // grouped by %,d in the default locale, so "1500000" becomes "1,500,000" plus
                    // the currency where the locale uses commas. A value that parseLong rejects,
                    // such as "12.5", is shown raw with the currency.
                    if(price.equalsIgnoreCase("0") || price.equalsIgnoreCase("") || price.equalsIgnoreCase("null")) {
                        holder.priceView.setText(sets.getNoPriceText());
                    } else {
                        try {
                            price = String.format("%,d", BigInteger.valueOf(Long.parseLong(price)));
                            holder.priceView.setText(price + " " + sets.getCurrency());
                        } catch (Exception e) {
                            holder.priceView.setText(price + " " + sets.getCurrency());
                        }
                    }
                } catch (Exception e) {}

                try {
                    String cat_id = item.get("cat_id").toString();
                    // INVISIBLE rather than GONE keeps the price card's space, so the row layout
                    // does not shift.
                    if(General.isPriceHidden(context, cat_id)) {
                        holder.priceCard.setVisibility(View.INVISIBLE);
                    } else {
                        holder.priceCard.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {}



                // The listener is replaced on every successful bind, so a recycled holder opens
                // the ad it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivitySingleAdvertise.class);
                        intent.putExtra("postId", postId);
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {}

        }

    }

    /**
     * With an empty array this still returns 1, so the slider row is always present.
     */
    @Override
    public int getItemCount() {
        // one extra row for the slider
        return items.length() + 1;
    }

    /**
     * Each element is copied into the existing array, and then the whole list is refreshed rather
     * than only the inserted range.
     */
    public void addItems(JSONArray items) throws JSONException {
        for(int i = 0 ; i < items.length() ; i++) {
            this.items.put(items.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the array reference, so later addItems calls append to this new array.
     */
    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Serves both slider and ad rows, so each lookup returns null when the inflated layout lacks
     * that id. Only featuredCard and districtView are null-checked during binding.
     */
    public class AdvertiseHolder extends RecyclerView.ViewHolder {
        public TextViewPlus titleView;
        public TextViewPlus categoryView;
        public TextViewPlus priceView;
        public TextViewPlus dateView;
        public TextView districtView;
        public CardView priceCard;
        public ImageView imageView;
        public SliderView sliderView;
        public CardView itemCard;
        public CardView sliderCard;
        public CardView featuredCard;
        public TextViewPlus featuredTitle;
        LinearLayout dateLayout;


        public AdvertiseHolder(@NonNull View itemView) {
            super(itemView);

            priceView = itemView.findViewById(R.id.price_tv);
            categoryView = itemView.findViewById(R.id.cat_name);
            dateView = itemView.findViewById(R.id.tarikh_tv);
            titleView = itemView.findViewById(R.id.title_tv);
            imageView = itemView.findViewById(R.id.image_main);
            priceCard = itemView.findViewById(R.id.price_card);
            sliderView = itemView.findViewById(R.id.slider);
            itemCard = itemView.findViewById(R.id.card_item);
            sliderCard = itemView.findViewById(R.id.card_slider);
            districtView = itemView.findViewById(R.id.district_name_tv);
            dateLayout = itemView.findViewById(R.id.ll_tarikh);

            try {
                // The featured views are assigned only when the badge exists, so featuredTitle
                // stays null in layouts without it.
                if(itemView.findViewById(R.id.featuredCard) != null) {
                    featuredCard = itemView.findViewById(R.id.featuredCard);
                    featuredTitle = itemView.findViewById(R.id.featured_title);
                }
            } catch (Exception e) {}
        }
    }
}
