/*
 * Binds payment history records to RecyclerView rows showing the plan name, start and end dates,
 * amount and a colored strip. The strip colors come from a resource integer array read in the
 * constructor and are cycled by position. Both typefaces are loaded in onCreateViewHolder just
 * before the Viewholder is built, because its constructor applies them to the text views.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.PaymentHistoryResponse;
import com.dratelio.util.Utility;

import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private List<PaymentHistoryResponse> data;
    private int[] rainbow;
    private Typeface tfBold;
    private Typeface tfRegular;

    public PaymentListAdapter(Context ctx, List<PaymentHistoryResponse> data) {
        this.ctx = ctx;
        this.data = data;
      // Read once. The array must not be empty, since onBindViewHolder takes the position modulo
      // its length.
      rainbow =  ctx.getResources().getIntArray(R.array.rainbow);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment_item, parent, false);
        // Loaded here rather than in the constructor. They must be set before new Viewholder runs,
        // because its constructor reads these fields.
        tfBold = Utility.getRalewayBold(ctx);
        tfRegular = Utility.getRalewayRegular(ctx);
        return new Viewholder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Each bind rewrites every view in the row, including the rupee icon's visibility, so a
        // recycled holder shows only this record. Date labels are built with setText for the fixed
        // prefix, then append for the value.
        PaymentHistoryResponse paymentHistoryData = getItem(position);

        ((Viewholder) holder).planName.setText(paymentHistoryData.getPlanName());

        ((Viewholder) holder).planStartDate.setText("Start date - ");
        ((Viewholder) holder).planStartDate.append(paymentHistoryData.getStartDate());

        ((Viewholder) holder).planEndDate.setText("End date - ");
        ((Viewholder) holder).planEndDate.append(paymentHistoryData.getEndDate());

        // Colors cycle by position. With a five-color array, position 7 gives index 2, so the
        // palette repeats every five rows.
        int i = position%rainbow.length;
        ((Viewholder) holder).linearStripColor.setBackgroundColor(rainbow[i]);

        // Trial rows hide the rupee icon and show fixed text. Other rows show the amount.
        if(paymentHistoryData.isTrial()){
            ((Viewholder) holder).imgRupees.setVisibility(View.GONE);
            ((Viewholder) holder).planAmt.setText("10 Days Trial");
        }else{
            ((Viewholder) holder).imgRupees.setVisibility(View.VISIBLE);
            ((Viewholder) holder).planAmt.setText(paymentHistoryData.getAmount());
        }

    }


    /**
     * Positional lookup straight from the list, with no bounds check of its own.
     */
    public PaymentHistoryResponse getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once per holder, with typefaces applied from the adapter's
     * fields.
     */
    private class Viewholder extends RecyclerView.ViewHolder {
        protected TextView planName, planAmt,planStartDate, planEndDate;
        protected ImageView imgRupees;
        protected LinearLayout linearStripColor;

        public Viewholder(View itemView) {
            super(itemView);
            planName = (TextView) itemView.findViewById(R.id.row_tv_plan_title);
            planName.setTypeface(tfBold);

            planAmt = (TextView) itemView.findViewById(R.id.row_tv_amountValue);
            planAmt.setTypeface(tfRegular);

            planStartDate = (TextView) itemView.findViewById(R.id.row_tv_startDate);
            planStartDate.setTypeface(tfRegular);

            planEndDate = (TextView) itemView.findViewById(R.id.row_tv_endDate);
            planEndDate.setTypeface(tfRegular);

            imgRupees = (ImageView) itemView.findViewById(R.id.row_img_Rupess);
            linearStripColor = (LinearLayout) itemView.findViewById(R.id.linear_color_strip);

        }
    }

}
