/*
 * Lists report reasons inside a dialog; tapping one closes the dialog and passes the reason text
 * to sendReport on the hosting activity. The context given to the constructor must be an
 * ActivitySingleAdvertise, since the click handler casts it.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.activity.ActivitySingleAdvertise;

import ir.turboclub.app.android.R;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder> {

    Context context;
    List<String> items;
    Dialog dialog;

    public ReportAdapter(Dialog dialog, Context context, List<String> items) {
        this.context = context;
        this.dialog = dialog;
        this.items = items;
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportHolder(LayoutInflater.from(context).inflate(R.layout.single_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, final int position) {
        // The bound position is captured for the click handler, which reads the reason text again
        // from the list at tap time.
        holder.titleView.setText(items.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the report is sent, so it closes even if sending
                // fails.
                dialog.dismiss();
                ((ActivitySingleAdvertise)context).sendReport(items.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ReportHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }

}
