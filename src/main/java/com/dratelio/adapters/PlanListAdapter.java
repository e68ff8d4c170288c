/*
 * Binds plan records into grid rows showing the plan name and price, with a discount section when
 * the plan's discount is positive. The discounted price is computed here from the amount and the
 * percentage using integer arithmetic, and the original amount is shown struck through beside it.
 * The regular typeface is loaded once in the constructor and applied to the text views on every
 * bind.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.PlansResponse;
import com.dratelio.util.Utility;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<PlansResponse> data;
    private Typeface tfRegular;

    public PlanListAdapter(Context ctx, List<PlansResponse> data) {
        this.ctx = ctx;
        this.data = data;
        tfRegular = Utility.getRalewayRegular(this.ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_griditem, parent, false);
        return new Viewholder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PlansResponse planData = getItem(position);

        ((Viewholder) holder).planName.setText(planData.getPlanName());
        ((Viewholder) holder).planName.setTypeface(tfRegular);

        // A discount of zero or less hides the discount layout and shows the plain amount. Any
        // positive value shows the percentage label, the struck-through original and the reduced
        // price.
        if (planData.getDiscount() > 0) {
            ((Viewholder) holder).layout_discount.setVisibility(View.VISIBLE);

            ((Viewholder) holder).row_discount_label.setVisibility(View.VISIBLE);
            ((Viewholder) holder).row_discount_label.setText(String.valueOf(planData.getDiscount()));
            ((Viewholder) holder).row_discount_label.append(" % Off");
            ((Viewholder) holder).row_discount_label.setTypeface(tfRegular);

            int actual_amt = planData.getAmount();
            int discount = planData.getDiscount();

            // Integer division truncates. An amount of 999 with a discount of 15 gives 14985 / 100
            // = 149, so 850 is shown and the label reads 15 % Off.
            int amountDiscount = actual_amt * discount / 100;
            int discountedAmount = actual_amt - amountDiscount;

            ((Viewholder) holder).price_discount.setVisibility(View.VISIBLE);
            ((Viewholder) holder).price_discount.setText(String.valueOf(planData.getAmount()));
            ((Viewholder) holder).price_discount.setTypeface(tfRegular);
            ((Viewholder) holder).price_discount.setPaintFlags(((Viewholder) holder).price_discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ((Viewholder) holder).planAmount.setText(String.valueOf(discountedAmount));
            ((Viewholder) holder).planAmount.setTypeface(tfRegular);


        } else {
            ((Viewholder) holder).layout_discount.setVisibility(View.GONE);
            ((Viewholder) holder).planAmount.setText(String.valueOf(planData.getAmount()));
            ((Viewholder) holder).planAmount.setTypeface(tfRegular);
        }


    }


    /**
     * Positional lookup straight from the list, with no bounds check of its own.
     */
    public PlansResponse getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds view references looked up once per holder; typefaces are applied in onBindViewHolder
     * rather than here.
     */
    private class Viewholder extends RecyclerView.ViewHolder {
        protected TextView planDuration;
        protected TextView planName, planAmount, price_discount, row_discount_label;
        protected LinearLayout layout_discount;

        public Viewholder(View itemView) {
            super(itemView);
            planName = (TextView) itemView.findViewById(R.id.row_tv_plan_title);

            planAmount = (TextView) itemView.findViewById(R.id.row_tv_price);
            layout_discount = (LinearLayout) itemView.findViewById(R.id.linear_discount);
            price_discount = (TextView) itemView.findViewById(R.id.row_tv_price_discount);
            row_discount_label = (TextView) itemView.findViewById(R.id.row_discount);

        }
    }
}
