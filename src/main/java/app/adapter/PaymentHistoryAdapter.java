/*
 * Shows a payment history list in a RecyclerView. Each row is inflated from the payment history
 * layout. Binding writes a composed sentence into one text view and the raw payment date into
 * another. The currency label comes from app settings, which are looked up again on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Payment;
import com.sytelor.app.charsoogh.utils.AppSettings;

import ir.turboclub.app.android.R;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

        Context context;

        List<Payment> payments;

public PaymentHistoryAdapter(Context context, List<Payment> payments) {
        this.context = context;
        this.payments = payments;
        }

        @Override
        public int getItemCount() {return payments.size();}

@Override
public void onBindViewHolder(final PaymentViewHolder holder, int position) {

        Payment payment = payments.get(position);

        AppSettings appSettings = AppSettings.getInstance(context);

        // Joins localized labels with the amount, the currency, the payment subject, the ad title
        // and the date. The literal newline puts the amount and currency on the first line and the
        // rest below.
        String title = context.getString(R.string.payment_amount) + " " + payment.amount + " " + appSettings.getCurrency() +  " \n " + context.getString(R.string.forr__) + " " + payment.subject + " " +context.getString(R.string.due_to_ad)+ " " +payment.adTitle+ " "+context.getString(R.string.in_date_of) + " " + payment.date;

        holder.amountTv.setText(title);
        holder.dateTv.setText(payment.date);



        }

@Override
public PaymentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PaymentViewHolder(LayoutInflater.from(context).inflate(R.layout.payment_history_row,viewGroup,false));
        }

public class PaymentViewHolder extends RecyclerView.ViewHolder {

    TextView dateTv;
    TextView amountTv;



    public PaymentViewHolder(View itemView) {
        super(itemView);
        dateTv = (TextView) itemView.findViewById(R.id.ui_date_tv);
        // The composed sentence goes into the view with id textView, which this holder keeps as
        // amountTv.
        amountTv = (TextView) itemView.findViewById(R.id.textView);

    }
}
}
