/*
 * Binds plan entries into card rows, each showing a plan name, one hand-inflated row per sub plan
 * with its prices, and a know-more button. Taps go to the listener given through
 * setItemClickListener as AdapterData. Type 2 is sent for the know-more button, and type 3 for a
 * sub plan price, carrying the tapped PlanSubDetailsModel. The inner ViewHolder reads the
 * adapter's context and static typefaces, so those must be set before holders are created, which
 * the constructor and onCreateViewHolder both do.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Request.PlanListModel;
import com.dratelio.model.Response.PlanSubDetailsModel;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class PlanDetailsAdapter extends RecyclerView.Adapter<PlanDetailsAdapter.ViewHolder> implements RecyclerRowItemClickListener {
    ArrayList<PlanListModel> list;
    Context context;

    private static Typeface tfBold;
    private static Typeface tfRegular;

    RecyclerRowItemClickListener itemClickListener;
    public SubPlanDetailsAdapter subAdadpter;
    /**
     * Separate from the position argument of onBindViewHolder; it changes only through
     * setPosition.
     */
    int position;
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_plan_name,tv_static_sub;
        RecyclerView rec_sub_plan;
        Button btn_knw_more;
        LinearLayout sub_layout;
        CardView plan_card;
        LinearLayout plan_details_main;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_plan_name = (TextView) itemView.findViewById(R.id.tv_new_plan);
            tv_static_sub = (TextView) itemView.findViewById(R.id.tv_static_Subcription);

            rec_sub_plan = (RecyclerView) itemView.findViewById(R.id.rec_sub_plan);

            btn_knw_more = (Button) itemView.findViewById(R.id.btn_knw_more);
            plan_details_main = (LinearLayout)itemView.findViewById(R.id.plan_details_main);
            sub_layout = (LinearLayout)itemView.findViewById(R.id.sub_layout);
            plan_card = (CardView)itemView.findViewById(R.id.plan_card);

            tv_plan_name.setTypeface(tfBold);
            btn_knw_more.setTypeface(tfRegular);
            tv_static_sub.setTypeface(tfBold);

            // Each holder's nested list gets its own vertical LinearLayoutManager, because a
            // layout manager can be attached to only one RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rec_sub_plan.setLayoutManager(layoutManager);
        }

    }

    /**
     * sub_list is reassigned to the bound plan's list on each bind. benefits_list collects each
     * bound plan's benefits as strings.
     */
    ArrayList<PlanSubDetailsModel> sub_list = new ArrayList<PlanSubDetailsModel>();
    ArrayList<String> benefits_list = new ArrayList<String>();

    public PlanDetailsAdapter(Context context, ArrayList<PlanListModel> list) {
        this.list = list;
        this.context = context;
        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_new_plan_list_details, parent, false);

        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PlanListModel planDetailsModel = list.get(position);

        holder.tv_plan_name.setText(planDetailsModel.getPlanName());

        // Clears the sub plan rows a recycled holder still carries before this plan's rows are
        // added.
        holder.sub_layout.removeAllViews();

        sub_list = planDetailsModel.getPlanSubDetails();

        // Each benefit is converted with toString and appended; a null or empty array adds
        // nothing.
        if(planDetailsModel.getBenefits()!=null && planDetailsModel.getBenefits().length != 0){
            for(int i=0;i<planDetailsModel.getBenefits().length;i++) {
                benefits_list.add(planDetailsModel.getBenefits()[i].toString());
            }
        }

        if(sub_list!=null && sub_list.size()>0){
            for(int k=0;k<sub_list.size();k++)
            {
                // Inflated with a null parent, so the row's root layout attributes are dropped and
                // addView applies the LinearLayout's default layout params.
                View add_view = LayoutInflater.from(context).inflate(R.layout.row_new_sub_plan_list_item, null);

                TextView tvSubPlanName = (TextView)add_view.findViewById(R.id.tv_sub_plan_name);
                TextView tv_strike_price = (TextView)add_view.findViewById(R.id.strike_price);
                TextView tvAmount = (TextView)add_view.findViewById(R.id.tv_amout);
                tvSubPlanName.setText(sub_list.get(k).getPlanDetailName());

                // A positive original amount is shown struck through as the R.string.Rs prefix, a
                // space and the amount; for example, 1000 shows the prefix, then 1000 crossed out.
                // Zero or less hides it with INVISIBLE, so the row keeps its spacing.
                if(sub_list.get(k).getAmount()>0){
                    tv_strike_price.setText(context.getResources().getString(R.string.Rs)+" "+String.valueOf(sub_list.get(k).getAmount()));
                    tv_strike_price.setPaintFlags(tv_strike_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_strike_price.setVisibility(View.VISIBLE);
                }else{
                    tv_strike_price.setVisibility(View.INVISIBLE);
                }

                tvAmount.setText(context.getResources().getString(R.string.Rs)+" "+String.valueOf(sub_list.get(k).getAmountAfterDiscount()));
                // The tag carries the sub plan model to the click handler, which reads it back
                // from the clicked view instead of capturing the loop index.
                tvAmount.setTag(sub_list.get(k));

                tvAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdapterData data = new AdapterData();
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding and is NO_POSITION while the item is being removed.
                        data.setPosition(holder.getAdapterPosition());
                        data.setPlanSubDetailsModel((PlanSubDetailsModel)view.getTag());
                        data.setType(3);
                        itemClickListener.onItemClick(data);
                    }
                });

                holder.sub_layout.addView(add_view);
            }
        }

        // Know-more taps report type 2 with the row position and no sub plan model.
        holder.btn_knw_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterData data = new AdapterData();
                data.setPosition(holder.getAdapterPosition());
                data.setType(2);
                itemClickListener.onItemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public PlanListModel getItem(int position) {
        return list.get(position);
    }


    public void setItemClickListener(RecyclerRowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The listener interface is implemented with an empty body, so events passed to this adapter
     * as a listener are ignored.
     */
    @Override
    public void onItemClick(AdapterData data) {

    }
}
