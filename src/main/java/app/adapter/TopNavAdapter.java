/*
 * Shows navigation entries built from string pairs, where index 0 is the label and index 1 is the
 * target. formatTitle rewrites each label according to its target before display. A tap either
 * opens the city chooser on MainActivity or starts a view intent for the target, so the context
 * must be a MainActivity whenever a city entry is tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.List;

import org.json.JSONArray;

public class TopNavAdapter extends RecyclerView.Adapter<TopNavAdapter.TopNavHolder> {

    Context context;
    List<String[]> items;

    public TopNavAdapter(Context context, List<String[]> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public TopNavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopNavHolder(LayoutInflater.from(context).inflate(R.layout.top_nav_item, parent, false));
    }

    /**
     * For category targets the style setting decides the label. With "A-B-C", full_name keeps it
     * unchanged, single_name gives "C", and top_parent gives "A-C"; a label with no "-" is kept as
     * is. An unknown style also leaves the label unchanged. The city entry becomes the city label,
     * " : ", and the current city name.
     */
    public String formatTitle(String text, String url) {
        AppSettings app = new AppSettings(context);
        String txt = text;
        if(url.startsWith("chr_cat://")) {
            if(app.getCategoryNameStyle().equalsIgnoreCase("full_name"))
                return txt;
            else if(app.getCategoryNameStyle().equalsIgnoreCase("single_name")) {
                String[] arr = txt.split("-");
                txt = arr[arr.length - 1];
            }
            else if(app.getCategoryNameStyle().equalsIgnoreCase("top_parent")) {
                String[] arr = txt.split("-");
                if(arr.length > 1)
                    txt = arr[0] + "-" + arr[arr.length - 1];
            }
        } else {
            if(url.equalsIgnoreCase("select_city_app")) {
                txt = app.getCityLabel() + " : " + app.getCityName();
            }
        }
        return txt;
    }

    @Override
    public void onBindViewHolder(@NonNull TopNavHolder holder, int position) {
        final String[] item = items.get(position);

        String text = formatTitle(item[0], item[1]);

        holder.titleView.setText(text);

        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The city list is parsed from the JSON stored in settings. A parse failure or
                    // a context that is not MainActivity is swallowed by the catch, so the tap
                    // does nothing.
                    if(item[1].equalsIgnoreCase("select_city_app")) {
                        AppSettings app = new AppSettings(context);
                        String js = app.getCitiesJson();
                        ((MainActivity) context).showSelectionDialog(new JSONArray(js), true, "select_city");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // As in the slider, a target not starting with "http" is restricted to the
                        // package named here; a target that no app can handle throws, and the
                        // catch ignores it.
                        if(!item[1].startsWith("http")) {
                            intent.setPackage("ir.turboclub.app.android");
                        }
                        intent.setData(Uri.parse(item[1]));
                        context.startActivity(intent);
                    }
                } catch (Exception ex) {}
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TopNavHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CardView itemCard;
        public TopNavHolder(@NonNull View itemView) {
            super(itemView);
            itemCard = itemView.findViewById(R.id.card_item);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }

}
