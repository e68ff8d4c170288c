/*
 * Supplies one card page per plan to a pager, filling price, discount and name and passing buy
 * taps to SelectPlanListActivity by position. mViews keeps one slot per plan, holding a page's
 * card while that page is instantiated and null after destroyItem. This lets CardAdapter callers
 * look up the live card at a position. The base elevation is taken from the first card created and
 * used to set every card's max elevation, and each page build stores the payable price in the
 * model through setFinalAmount.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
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
import java.util.List;

public class PlanListViewPagerAdapter extends PagerAdapter implements CardAdapter {

    private static Typeface tfBold, tfRegular;
    private ArrayList<PlanListModel> arrPlanList;
    private List<CardView> mViews;
    private Context ctx;
    /**
     * Zero until the first page is instantiated, then fixed to that card's elevation.
     */
    private float mBaseElevation;

    public PlanListViewPagerAdapter(Context ctx, ArrayList<PlanListModel> arrPlanLists) {
        this.ctx = ctx;
        this.arrPlanList = arrPlanLists;
        mViews = new ArrayList<>();
        tfRegular = Utility.getRalewayRegular(this.ctx);
        tfBold = Utility.getRalewayBold(this.ctx);

        // Pre-fills one null per plan so mViews.set(position, …) works for any index; the slot
        // count is set by the list size at construction.
        for (int i = 0; i < arrPlanList.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for pages that are not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return arrPlanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.plan_item_pager, container, false);
        // The page has to be attached to the container here, because the pager only receives the
        // returned object.
        container.addView(view);

        PlanListModel planList = arrPlanList.get(position);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        RecyclerView rvPlanList = (RecyclerView) view.findViewById(R.id.rv_plan_benefits);
        TextView tvPlanName = (TextView) view.findViewById(R.id.tv_plan_name);
        TextView tvPlanPrice = (TextView) view.findViewById(R.id.tv_plan_price);
        Button btnBuyNow = (Button) view.findViewById(R.id.btn_buy_now);
        LinearLayout layoutDiscount = (LinearLayout) view.findViewById(R.id.linear_discount);
        TextView tvDiscount = (TextView) view.findViewById(R.id.row_discount);
        TextView tvPlanDiscountPrice = (TextView) view.findViewById(R.id.row_tv_price_discount);

        LinearLayoutManager linearLayoutImage = new LinearLayoutManager(ctx);
        linearLayoutImage.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutImage.setSmoothScrollbarEnabled(true);
        rvPlanList.setLayoutManager(linearLayoutImage);

        // Captures the elevation once, so later pages reuse the first card's value.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        tvPlanName.setTypeface(tfBold);
        tvPlanPrice.setTypeface(tfBold);
        btnBuyNow.setTypeface(tfRegular);

        ArrayList<String> arrPlanBenefitsList = new ArrayList<>();

        if (arrPlanBenefitsList.size() > 0) {
            rvPlanList.setVisibility(View.VISIBLE);
            rvPlanList.setAdapter(new ProductDataAdapter(ctx, arrPlanBenefitsList));
        } else {
            rvPlanList.setVisibility(View.INVISIBLE);
        }

        // Discount Condition based
        if (planList.getDiscount() > 0) {

            layoutDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(String.valueOf(planList.getDiscount()));
            tvDiscount.append(" % Off");
            tvDiscount.setTypeface(tfRegular);

            tvPlanDiscountPrice.setVisibility(View.VISIBLE);
            tvPlanDiscountPrice.setText("₹ " + String.valueOf(planList.getAmount()));
            tvPlanDiscountPrice.setTypeface(tfRegular);
            tvPlanDiscountPrice.setPaintFlags(tvPlanDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // For showing Discounted Price
            if (planList.getAmountAfterDiscount() != 0) {
                tvPlanPrice.setText("₹ " + planList.getAmountAfterDiscount());
                planList.setFinalAmount(planList.getAmountAfterDiscount());
            }
        } else {
            tvPlanPrice.setText("₹ " + String.valueOf(planList.getAmount()));
            layoutDiscount.setVisibility(View.GONE);
            planList.setFinalAmount(planList.getAmount());
        }

        // Plan Name
        if (!TextUtils.isEmpty(planList.getPlanName())) {
            tvPlanName.setText(planList.getPlanName());
        }

        // A buy tap calls onRecyclerItemClick with the captured page index, and only when the
        // context is a SelectPlanListActivity.
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctx instanceof SelectPlanListActivity) {
                    ((SelectPlanListActivity) ctx).onRecyclerItemClick(position);
                }
            }
        });

        // Max elevation is the base elevation scaled by the inherited MAX_ELEVATION_FACTOR, so
        // every card gets the same ceiling.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Records the live card so getCardViewAt can return it while the page exists.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt returns null for a destroyed page.
        mViews.set(position, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches a view with
        // its key.
        return view == object;
    }

    public PlanListModel getItem(int position) {
        return arrPlanList.get(position);
    }
}
