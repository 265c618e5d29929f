/*
 * Lists subscription plans in a RecyclerView and handles buying one. Binding fills each card with
 * its name, ad allowance, duration, description, price and feature ticks. Tapping a card either
 * calls into the hosting PlansActivity or opens a confirmation dialog. The activity path covers a
 * Bazaar in-app purchase or free activation. In the dialog, a coupon can be checked against the
 * API to show a discounted price, and confirming posts a plan order. The order reply either
 * activates the plan and refreshes the activity, or opens a payment URL in a browser. Several
 * paths cast the Context to PlansActivity, so the adapter expects to live inside that activity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Plan;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytelor.app.charsoogh.activity.PlansActivity;
import com.sytelor.app.charsoogh.utils.AppSettings;
import com.sytelor.app.charsoogh.utils.General;

import ir.turboclub.app.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    /**
     * Used for inflation, strings, settings and toasts. On the purchase and refresh paths it is
     * cast to PlansActivity, and a ClassCastException follows if it is anything else.
     */
    Context context;

    /**
     * The caller's list is held by reference, so getItemCount and binding always read its current
     * contents.
     */
    List<Plan> plans;

    public PlanAdapter(Context context, List<Plan> plans) {
        this.context = context;
        this.plans = plans;
    }


    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.plan_recycler_item,parent,false));
    }


    /**
     * Treats NameNotFoundException from getPackageInfo as not installed. Flags 0 asks for no extra
     * package data.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Posts a setPlanOrder request with the plan id, the coupon (an empty string when none was
     * entered) and the stored user id. The progress bar stays visible until a reply or an error
     * arrives.
     */
    private void submitPlanOrder(final String planIndex, final String coupon, final ProgressBar progressBar, final Dialog dialog) {

        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The status is compared as text and case-insensitively, so both a JSON
                    // boolean true and the string "true" count as success. A missing key throws
                    // and lands in the catch below.
                    String status = jsonObject.get("status").toString();

                    if (status.equalsIgnoreCase("true")) {


                        String url = jsonObject.get("url").toString();
                        // A URL containing my-account means the plan is already active. In that
                        // case the activity reloads its plans and user data instead of opening a
                        // payment page.
                        if (url.contains("my-account")) {
                            Toast.makeText(context, "پلن شما با موفقیت فعال شد ", Toast.LENGTH_SHORT).show();
                            ((PlansActivity) context).refreshPlans();
                            ((PlansActivity) context).refreshUser();
                            dialog.dismiss();
                        } else {
                            // A browser selector intent makes the payment URL open in a browser
                            // app rather than any app that claims the link.
                            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }

                    } else {

                        // On a failed status the server message is shown and the dialog stays
                        // open, so the user can change the coupon and retry.
                        String msg = jsonObject.get("msg").toString();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    // Malformed JSON, a missing url or msg key, a failed cast to PlansActivity, or
                    // an activity-start failure all end up here and are reported as a connection
                    // error.
                    Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("action", "setPlanOrder");
                params.put("planIndex", planIndex);
                params.put("coupon", coupon);
                // getParams runs when Volley builds the request body, so the user id is read then
                // and not when submitPlanOrder is called.
                params.put("userId", new AppSettings(context).getUserId());

                return params;
            }
        };

        // Caching is turned off so each order request reaches the server.
        request.setShouldCache(false);
        // A max retry count of -1 leaves no attempts after the first, so a timed-out order is not
        // resent.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        General.getInstance().addToRequestQueue(request);


    }


    /**
     * Builds and shows the confirmation dialog for one plan. The raw price string is kept for
     * coupon arithmetic, while only its formatted form is displayed.
     */
    private void showPlanDialog(final String planIndex, String title, final String price, String days) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_submit_plan);

        TextView descTv = (TextView) dialog.findViewById(R.id.desc_tv);
        final EditText couponEt = (EditText) dialog.findViewById(R.id.coupon_et);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        final TextView finalPriceTv = (TextView) dialog.findViewById(R.id.final_price);
        CardView applyBtn = (CardView) dialog.findViewById(R.id.card_apply);

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field makes the apply button do nothing. This check does not trim, so
                // text made only of spaces is still sent for checking.
                if (couponEt.getText().toString().length() > 0) {

                    applyCoupon(couponEt.getText().toString(), progressBar, couponEt, price, dialog);

                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        String finalPrice;
        try {
            // Grouping separators are added to an integer price: 150000 becomes 150,000 under a
            // comma locale. A price that is not an integer is shown exactly as given.
            int finalPriceInt = Integer.parseInt(price);
            finalPrice = String.format("%,d", finalPriceInt);
        } catch (Exception e) {
            finalPrice = price;
        }

        // Fills the confirmation template by replacing xxx with the title, yyy with the day count
        // and its unit, and www with the formatted price and currency.
        descTv.setText(context.getString(R.string.buy_plan_confirm).replace("xxx", title).replace("yyy", days + " " + context.getString(R.string.days)).replace("www", finalPrice + " " + new AppSettings(context).getCurrency()));
        finalPriceTv.setText(finalPrice + " " + new AppSettings(context).getCurrency());

        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A coupon is sent only when its trimmed text is non-empty. In that case the
                // untrimmed text is passed through normalizeInput; otherwise an empty string goes
                // out.
                String coupon = "";

                if (couponEt.getText().toString().trim().length() > 0) {
                    coupon = couponEt.getText().toString();
                    coupon = General.getInstance().normalizeInput(coupon);
                }

                // The dialog is not dismissed here. The order reply decides whether it closes, and
                // it stays open on failure.
                submitPlanOrder(planIndex, coupon, progressBar, dialog);

                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        });

        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Sends a checkCoupon request. On success it rewrites the dialog's final price and hides the
     * coupon row. On rejection it shows the server message and clears the field.
     */
    private void applyCoupon(final String coupon, final ProgressBar progressBar, final EditText couponEt, final String price, final Dialog dialog) {

        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, General.getInstance().getApiUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.get("status").toString();

                    if (status.equalsIgnoreCase("true")) {

                        // The price view is looked up from the dialog again instead of being
                        // passed in, so this works as long as the dialog still holds its layout.
                        TextView finalPriceTv = (TextView) dialog.findViewById(R.id.final_price);


                        String dis_type = jsonObject.get("discount_type").toString();
                        String dis_amount = jsonObject.get("amount").toString();

                        if (dis_type.equalsIgnoreCase("percent")) {

                            try {
                                if (!dis_amount.equalsIgnoreCase("")) {
                                    // A percent discount keeps (100 - amount) / 100 of the price:
                                    // an amount of 20 on a price of 150000 gives 0.8 × 150000 =
                                    // 120000. An empty amount leaves the price text unchanged, and
                                    // a number-parse failure is ignored without a message.
                                    Double discount = (100 - Double.parseDouble(dis_amount)) / 100;

                                    Double discountedPrice = discount * Double.parseDouble(price);

                                    try {
                                        // intValue drops any fractional part before the grouped
                                        // number is formatted.
                                        finalPriceTv.setText(String.format("%,d", discountedPrice.intValue()) + " " + new AppSettings(context).getCurrency());
                                    } catch (Exception e) {
                                        finalPriceTv.setText(discountedPrice.intValue() + " " + new AppSettings(context).getCurrency());
                                    }

                                }
                            } catch (Exception e) {

                            }

                        } else {

                            // a fixed discount is subtracted from the price; a malformed amount is reported as a connection error
                            Double discountedPrice = Double.parseDouble(price) - Double.parseDouble(dis_amount);

                            try {
                                // A fixed discount larger than the price is shown as zero rather
                                // than negative. For example, an amount of 200000 on a price of
                                // 150000 gives -50000, which displays as 0.
                                if (discountedPrice <= 0) {
                                    finalPriceTv.setText("0 " + new AppSettings(context).getCurrency());
                                } else {
                                    finalPriceTv.setText(String.format("%,d", discountedPrice.intValue()) + " " + new AppSettings(context).getCurrency());
                                }
                            } catch (Exception e) {
                                finalPriceTv.setText(discountedPrice.intValue() + " " + new AppSettings(context).getCurrency());
                            }
                        }

                        try {
                            // The coupon row is hidden after every successful check, including a
                            // percent reply whose amount was empty and so changed nothing.
                            dialog.findViewById(R.id.coupon_ll).setVisibility(View.GONE);
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        String msg = jsonObject.get("msg").toString();

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        couponEt.setText("");

                    }

                } catch (Exception e) {
                    // A missing status, discount_type, amount or msg key ends up here as a
                    // connection error.
                    Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "checkCoupon");
                // Only the coupon code is sent, so the discounted price shown comes from the
                // client-side arithmetic above. The order request later carries the coupon itself.
                params.put("coupon", coupon);

                return params;
            }
        };

        // Uses the same single-attempt retry policy as the order request.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        General.getInstance().addToRequestQueue(request);


    }


    /**
     * A new AppSettings is built per bind and supplies the currency, theme color, market and
     * profile flag used below.
     */
    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {

         final AppSettings appSettings = new AppSettings(context);

        final Plan plan = plans.get(position);

        holder.titleTv.setText(plan.getName());
        // The allowance reads unlimited when getAdCount is empty or the adLimit field is "0";
        // otherwise it shows the count followed by the ad label.
        if (plan.getAdCount().equalsIgnoreCase("") || plan.adLimit.equalsIgnoreCase("0")){
            holder.advAmountTv.setText(R.string.unlimited);
        }else {
            holder.advAmountTv.setText(plan.getAdCount() + " " + context.getString(R.string.ad));
        }
        holder.daysTv.setText(plan.getDays() + " " + context.getString(R.string.days));
        holder.descTv.setText(plan.getDescription());

        try {
            // priceValue decides between free and paid: an empty value, "false", zero or a
            // negative number shows as free. The number displayed for a paid plan comes from
            // getPrice. A non-numeric value in either field throws, and the raw getPrice text with
            // the currency is shown instead.
            if (plan.priceValue.length() > 0 && !plan.priceValue.equalsIgnoreCase("false") && Integer.parseInt(plan.priceValue) > 0){
                String finalPrice = String.format("%,d", Integer.parseInt(plan.getPrice()));
                holder.priceTv.setText(finalPrice + " " + appSettings.getCurrency());
            }else {
                holder.priceTv.setText(R.string.free);
            }
        } catch (Exception e) {
            holder.priceTv.setText(plan.getPrice() + " " + appSettings.getCurrency());
        }

        // The stored theme color has no leading hash, so one is added before parsing.
        // Color.parseColor throws on a malformed value.
        holder.headerCard.setCardBackgroundColor(Color.parseColor("#" + appSettings.getThemeColor()));
        holder.buyCard.setCardBackgroundColor(Color.parseColor("#" + appSettings.getThemeColor()));

        // Each feature flag shows a green tick for yes and a cross otherwise. When ads cannot be
        // added, a dash replaces the allowance text set above.
        if (plan.getCanAddAdv().equalsIgnoreCase("yes")) {
            holder.addAdvIv.setColorFilter(context.getResources().getColor(R.color.selected_green_dark));
            holder.addAdvIv.setImageResource(R.drawable.tik_ic);
        } else {
            holder.addAdvIv.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.addAdvIv.setImageResource(R.drawable.ic_remove_cross);
            holder.advAmountTv.setText("-");
        }

        if (plan.getShowContact().equalsIgnoreCase("yes")) {
            holder.contactIv.setColorFilter(context.getResources().getColor(R.color.selected_green_dark));
            holder.contactIv.setImageResource(R.drawable.tik_ic);
        } else {
            holder.contactIv.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.contactIv.setImageResource(R.drawable.ic_remove_cross);
        }

        // When profiles are disabled in settings, the whole profile row is hidden and its icon is
        // left as it was.
        if (appSettings.getProfileEnabled().equalsIgnoreCase("no")){
            holder.hasProfileLl.setVisibility(View.GONE);
        }else {
            holder.hasProfileLl.setVisibility(View.VISIBLE);
            if (plan.getHasProfile().equalsIgnoreCase("yes")) {
                holder.hasProfileIv.setColorFilter(context.getResources().getColor(R.color.selected_green_dark));
                holder.hasProfileIv.setImageResource(R.drawable.tik_ic);
            } else {
                holder.hasProfileIv.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
                holder.hasProfileIv.setImageResource(R.drawable.ic_remove_cross);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Bazaar path is taken only when the market setting is bazaar and the Bazaar
                // app is installed. Otherwise every plan, paid or free, goes through the
                // confirmation dialog.
                if (appSettings.getMarket().equalsIgnoreCase("bazaar") && isPackageInstalled("com.farsitel.bazaar", context.getPackageManager())){

                    // This uses the same paid test as the price label. A paid plan goes to Bazaar
                    // in-app purchase by adapter position, and any other plan is activated for
                    // free by the activity using the plan id.
                    if (plan.priceValue.length() > 0 && !plan.priceValue.equalsIgnoreCase("false") && Integer.parseInt(plan.priceValue) > 0){
                        // The activity's bazaarConnected flag gates the purchase. When it is
                        // false, the user is asked to register and the Bazaar login screen is
                        // opened, and any failure to launch it is ignored.
                        if (((PlansActivity)context).bazaarConnected) {
                            ((PlansActivity) context).purchaseWithBazaar(position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_register_to_bazar), Toast.LENGTH_SHORT).show();
                            try {
                                Intent bazzar = new Intent(Intent.ACTION_VIEW);
                                bazzar.setData(Uri.parse("bazaar://login"));
                                bazzar.setPackage("com.farsitel.bazaar");
                                context.startActivity(bazzar);
                            } catch (Exception e) {

                            }
                        }
                    }else {
                        ((PlansActivity) context).activateFreePlan(plan.getId());
                    }

                }else {
                    // The plan id is what later goes out as planIndex in the order request.
                    showPlanDialog(plan.getId(), plan.getName(), plan.getPrice(), plan.getDays());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Holds a card's views, found once when the row is inflated and reused on every rebind.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;
        public TextView daysTv;
        public TextView advAmountTv;
        public LinearLayout advAmountLl;
        public ImageView contactIv;
        public TextView descTv;
        public ImageView addAdvIv;
        public TextView priceTv;
        public CardView headerCard;

        public ImageView hasProfileIv;

        public LinearLayout hasProfileLl;
        public CardView buyCard;

        public PlanViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.plan_name_tv);
            daysTv = (TextView) itemView.findViewById(R.id.days_tv);
            advAmountTv = (TextView) itemView.findViewById(R.id.adv_amount_tv);
            advAmountLl = (LinearLayout) itemView.findViewById(R.id.adv_amount_ll);
            contactIv = (ImageView) itemView.findViewById(R.id.sign_contact_iv);
            descTv = (TextView) itemView.findViewById(R.id.desc_tv);
            addAdvIv = (ImageView) itemView.findViewById(R.id.sign_add_adv_iv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            headerCard = (CardView) itemView.findViewById(R.id.header_card);
            buyCard = (CardView) itemView.findViewById(R.id.card_buy);
            hasProfileIv = (ImageView) itemView.findViewById(R.id.sign_has_profile);
            hasProfileLl = (LinearLayout) itemView.findViewById(R.id.has_profile_ll);
        }
    }
}
