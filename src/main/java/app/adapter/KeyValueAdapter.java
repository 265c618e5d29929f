package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.List;

public class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder> {
    Context context;
    List<String[]> rows;
    public KeyValueAdapter(Context context, List<String[]> rows) {
        this.context = context;
        this.rows = rows;
    }


    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(KeyValueViewHolder holder, int position) {
        // Supplies the accent colour and the login state for this bind.
        AppSettings as = AppSettings.getInstance(context);
        final  String[] pair = rows.get(position);
        // Odd positions get the grey shade, for example position 3, and even positions get white.
        if (position % 2 == 1) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        } else {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.nameView.setText(pair[0]);
        // A recycled row loses the previous value's link and accent colour.
        holder.valueView.setOnClickListener(null);
        holder.valueView.setTextColor(Color.parseColor("#212121"));

        if(pair[1].length() > 0){
            String value = pair[1];
            if(value.equalsIgnoreCase("[]"))
                holder.valueView.setText("-");
            else {
                holder.valueView.setText(value);
                holder.valueView.setTextColor(Color.parseColor("#" + as.getColorHex()));
                if(value.contains("http") || value.contains("www."))
                    holder.valueView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           Intent i = new Intent(Intent.ACTION_VIEW);
                            if(value.startsWith("http"))
                                i.setData(Uri.parse(value));
                            else
                                i.setData(Uri.parse("http://" + value));
                            context.startActivity(i);
                        }
                    });
            }
        } else
            holder.valueView.setText("-");




        // Checked last, so it overrides the value text and removes any click listener set above.
        // Each array needs at least three entries, or pair[2] throws.
        if(pair[2] != null && pair[2].equalsIgnoreCase("yes") && !as.isLoggedIn()){
            holder.valueView.setText(context.getString(R.string.just_for_users));
            holder.valueView.setTextColor(Color.parseColor("#" + as.getColorHex()));
            holder.valueView.setOnClickListener(null);
        }
    }

    @Override
    public KeyValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyValueViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.fields_row, parent, false));
    }

    public class KeyValueViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        TextView valueView, nameView;

        public KeyValueViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            valueView = (TextView) itemView.findViewById(R.id.value_tv);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.main_row_LL);
        }
    }
}
