/*
 * Lists {id, name} rows in a dialog and narrows them by name text. allItems keeps the full list
 * while shownItems holds what is drawn. filter and resetFilter rebuild shownItems from allItems,
 * so filtering never loses rows. A tap dismisses the dialog before onPick runs, and onPick is the
 * hook that subclasses replace.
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

import com.sytelor.app.charsoogh.activity.ActivityFullWidthMap;
import com.sytelor.app.charsoogh.activity.MyAdsActivity;
import com.sytelor.app.charsoogh.activity.SplashActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The searchable city list of the dialog_city dialog; each item is {id, name}. A pick closes the
 * dialog and, by callMode: "select_city" stores the city and restarts through SplashActivity,
 * "myads" stores it and opens MyAdsActivity, "FullMap" hands it to the map's filter.
 */
public class CityPickerAdapter extends RecyclerView.Adapter<CityPickerAdapter.PickerHolder> {
    Context context;
    List<String[]> allItems;
    List<String[]> shownItems;
    Dialog dialog;
    String callMode;

    public CityPickerAdapter(Context context, List<String[]> items, Dialog dialog, String callMode) {
        this.context = context;
        this.allItems = items;
        // A separate list, so filtering never changes the list the caller passed.
        this.shownItems = new ArrayList<>(items);
        this.dialog = dialog;
        this.callMode = callMode;
    }

    /** Shows only the rows whose name holds the text, ignoring case. */
    public void filter(String text) {
        // Rebuilds from allItems each time, so typing "te" after "tehr" widens the rows again; an
        // empty text matches every name.
        shownItems = new ArrayList<>();
        for (String[] item : allItems) {
            if (item[1].toLowerCase().contains(text.toLowerCase())) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void resetFilter() {
        shownItems = new ArrayList<>(allItems);
        notifyDataSetChanged();
    }

    /**
     * callMode is compared without case. FullMap hands the full list and the id to the map and
     * stores nothing. myads stores the city and opens MyAdsActivity over the current screen. Any
     * other mode stores it, restarts from SplashActivity and finishes the current screen, so
     * context must then be an Activity.
     */
    protected void onPick(String id) {
        if (callMode.equalsIgnoreCase("FullMap")) {
            ((ActivityFullWidthMap) context).selectCity(allItems, id);
            return;
        }
        AppSettings.getInstance(context).setCity(id);
        if (callMode.equalsIgnoreCase("myads")) {
            context.startActivity(new Intent(context, MyAdsActivity.class));
        } else {
            context.startActivity(new Intent(context, SplashActivity.class));
            ((Activity) context).finish();
        }
    }

    @Override
    public PickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickerHolder(LayoutInflater.from(context).inflate(R.layout.city_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PickerHolder holder, int position) {
        // Positions index shownItems, not allItems, so the id sent is that of the filtered row.
        final String[] item = shownItems.get(position);
        holder.titleView.setText(item[1]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPick(item[0]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    public class PickerHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public PickerHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }
}
