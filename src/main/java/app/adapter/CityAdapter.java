/*
 * Shows {key, name} pairs as tappable rows of a RecyclerView; a tap saves the row's key through
 * AppSettings and then either recreates the current screen or restarts the app flow through
 * SplashActivity. The row's text comes from index 1 of its pair and the saved value from index 0.
 * The context passed in is cast to Activity on every tap, so it must be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.SplashActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.List;

/**
 * Lists cities as {key, display name} pairs. Tapping one stores its key as the current city in
 * AppSettings, or as the language with the target "settings" (the language dialog).
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder>{

    Context context;
    List<String[]> cities;
    Dialog dialog;
    /**
     * Null means the tap only recreates the hosting activity; the two-argument constructor leaves
     * it null.
     */
    String redirectTarget = null;

    /**
     * A non-null target switches the tap to a restart through SplashActivity; "settings" also
     * keeps the key as the language instead of the city.
     */
    public CityAdapter(Context context, List<String[]> cities, Dialog dialog, String target) {
        this.context = context;
        this.cities = cities;
        this.dialog = dialog;
        this.redirectTarget = target;
    }

    /**
     * With no target, a tap saves the key as the city and recreates the activity; on that path the
     * dialog is kept but never dismissed.
     */
    public CityAdapter(Context context, List<String[]> cities, Dialog dialog) {
        this.context = context;
        this.cities = cities;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // Each entry needs at least two elements, or this throws for that row.
        final String[] city = cities.get(position);
        holder.cityName.setText(city[1]);
        final String key = city[0];

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling equals on the literal keeps a null target from throwing here.
                if ("settings".equals(redirectTarget)) {
                    AppSettings.getInstance(context).setLanguage(key);
                } else {
                    AppSettings.getInstance(context).setCity(key);
                }
                if (redirectTarget == null) {
                    ((Activity)context).recreate();
                } else {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // The dialog is closed before the activity is finished, so its window does not
                    // outlive the activity that owns it.
                    dialog.dismiss();
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }
            }
        });
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.city_row, parent, false));
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
       public TextView cityName;
       public CityViewHolder(View itemView) {
           super(itemView);
           cityName = (TextView) itemView.findViewById(R.id.title_tv);
       }
    }
}
