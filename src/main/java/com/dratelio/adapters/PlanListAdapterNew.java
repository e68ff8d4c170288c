/*
 * Shows each plan in a vertical list as a card with its name, price, discount badge, up to two
 * benefit lines and a buy button. The constructor loads fonts into static fields that every
 * instance shares. onBindViewHolder reads the plan at the bound position and builds a nested
 * benefits list with ProductDataAdapter. It also writes the payable price back into the model
 * through setFinalAmount. A buy tap is passed to the hosting SelectPlanListActivity by position,
 * so the activity can read the same model, including that final amount, through getItem.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.activities.SelectPlanListActivity;
import com.dratelio.model.Request.PlanListModel;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class PlanListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares the typefaces loaded most recently by any
     * constructor.
     */
    private static Typeface tfRegular, tfBold;
    private Context ctx;
    /**
     * Held by reference, not copied: changes the caller makes show up on the next bind, and bind
     * writes final amounts back into these same models.
     */
    private ArrayList<PlanListModel> arrPlanList;

    public PlanListAdapterNew(Context ctx, ArrayList<PlanListModel> arrPlanList) {
        this.ctx = ctx;
        this.arrPlanList = arrPlanList;
        tfRegular = Utility.getRalewayRegular(this.ctx);
        tfBold = Utility.getRalewayBold(this.ctx);
    }

    @Override
    public int getItemCount() {
        return arrPlanList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plan_item_recycler, viewGroup, false);
        // Reloads the regular font before each holder is made, overwriting the static field the
        // constructor set.
        tfRegular = Utility.getRalewayRegular(ctx);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolders, final int position) {

        ViewHolder viewHolder = (ViewHolder) viewHolders;
        CardView cardView = viewHolder.cardView;
        RecyclerView rvPlanList = viewHolder.rvPlanList;
        TextView tvPlanName = viewHolder.tvPlanName;
        TextView tvPlanPrice = viewHolder.tvPlanPrice;
        TextView tvViewAll = viewHolder.tvViewAll;
        Button btnBuyNow = viewHolder.btnBuyNow;
        LinearLayout layoutDiscount = viewHolder.layoutDiscount;
        TextView tvDiscount = viewHolder.tvDiscount;
        TextView tvPlanDiscountPrice = viewHolder.tvPlanDiscountPrice;

        //set the data in items
        PlanListModel planList = arrPlanList.get(position);

        // A new layout manager is attached on every bind because each bound row hosts its own
        // nested benefits list.
        LinearLayoutManager linearLayoutImage = new LinearLayoutManager(ctx);
        linearLayoutImage.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutImage.setSmoothScrollbarEnabled(true);
        rvPlanList.setLayoutManager(linearLayoutImage);

        tvPlanName.setTypeface(tfBold);
        tvPlanPrice.setTypeface(tfBold);
        tvViewAll.setTypeface(tfBold);
        btnBuyNow.setTypeface(tfRegular);

        // Copies each benefit with toString; null or empty benefits leave this list empty, which
        // hides the nested list below.
        ArrayList<String> arrPlanBenefitsList = new ArrayList<>();
        if (planList.getBenefits() != null && planList.getBenefits().length != 0) {
            for (int i = 0; i < planList.getBenefits().length; i++) {
                arrPlanBenefitsList.add(planList.getBenefits()[i].toString());
            }
        }

        // Plan benefits
        if (arrPlanBenefitsList.size() > 0) {
            rvPlanList.setVisibility(View.VISIBLE);
            // With more than two benefits only the first two are shown and the view-all label
            // appears; for example, five benefits give a two-row nested list plus view-all, while
            // one or two benefits are shown in full with view-all hidden.
            if (arrPlanBenefitsList.size() > 2) {
                // show only two benefits here
                ArrayList<String> arrBenefitsList = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    arrBenefitsList.add(arrPlanBenefitsList.get(i));
                }
                rvPlanList.setAdapter(new ProductDataAdapter(ctx, arrBenefitsList));
                tvViewAll.setVisibility(View.VISIBLE);
            } else {
                rvPlanList.setAdapter(new ProductDataAdapter(ctx, arrPlanBenefitsList));
                tvViewAll.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE, so the empty benefits area still takes its space in the
            // card.
            rvPlanList.setVisibility(View.INVISIBLE);
            tvViewAll.setVisibility(View.GONE);
        }

        // A positive discount shows the badge, for example a discount of 20 becomes "20 % Off",
        // and shows the full amount struck through as the old price.
        if (planList.getDiscount() > 0) {

            layoutDiscount.setVisibility(View.VISIBLE);

            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(String.valueOf(planList.getDiscount()));
            tvDiscount.append(" % Off");
            tvDiscount.setTypeface(tfRegular);

            tvPlanDiscountPrice.setVisibility(View.VISIBLE);
            tvPlanDiscountPrice.setText("₹ " + String.valueOf(planList.getAmount()));
            tvPlanDiscountPrice.setTypeface(tfRegular);
            // ORs strike-through into the existing flags, so any other paint flags already on the
            // view are kept.
            tvPlanDiscountPrice.setPaintFlags(tvPlanDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // For showing Discounted Price
            if (planList.getAmountAfterDiscount() != 0) {
                tvPlanPrice.setText("₹ " + String.valueOf(planList.getAmountAfterDiscount()));
                planList.setFinalAmount(planList.getAmountAfterDiscount());
            }
        } else {
            tvPlanPrice.setText("₹ " + String.valueOf(planList.getAmount()));
            layoutDiscount.setVisibility(View.GONE);
            planList.setFinalAmount(planList.getAmount());
        }

        // A null or empty name leaves the text view as it was.
        if (!TextUtils.isEmpty(planList.getPlanName())) {
            tvPlanName.setText(planList.getPlanName());
        }

        // The listener captures the bind-time position; the tap does nothing unless the context is
        // a SelectPlanListActivity.
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctx instanceof SelectPlanListActivity) {
                    ((SelectPlanListActivity)ctx).clickNew(position);
                }
            }
        });
    }

    /**
     * Returns the model from the shared list, including any final amount written during binding.
     */
    public PlanListModel getItem(int position) {
        return arrPlanList.get(position);
    }

    /**
     * Looks up the row's views once per inflated item so each bind reuses them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        RecyclerView rvPlanList;
        TextView tvPlanName, tvPlanPrice, tvViewAll, tvDiscount, tvPlanDiscountPrice;
        Button btnBuyNow;
        LinearLayout layoutDiscount;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            rvPlanList = (RecyclerView) itemView.findViewById(R.id.rv_plan_benefits);
            tvPlanName = (TextView) itemView.findViewById(R.id.tv_plan_name);
            tvPlanPrice = (TextView) itemView.findViewById(R.id.tv_plan_price);
            btnBuyNow = (Button) itemView.findViewById(R.id.btn_buy_now);
            layoutDiscount = (LinearLayout) itemView.findViewById(R.id.linear_discount);

            tvDiscount = (TextView) itemView.findViewById(R.id.row_discount);
            tvViewAll = (TextView) itemView.findViewById(R.id.txt_view_allplan);
            tvPlanDiscountPrice = (TextView) itemView.findViewById(R.id.row_tv_price_discount);
        }
    }
}
