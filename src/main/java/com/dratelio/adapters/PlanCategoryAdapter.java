/*
 * Shows plan categories as RecyclerView rows with the category name, and reports row taps to a
 * listener the caller registers through setItemClickListener. The typefaces are static fields. The
 * constructor writes them, each onCreateViewHolder writes them again, and the ViewHolder
 * constructor reads them.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Response.PlanListRevisedModel;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class PlanCategoryAdapter extends RecyclerView.Adapter<PlanCategoryAdapter.ViewHolder> {
    ArrayList<PlanListRevisedModel> list;
    Context context;

    private static Typeface tfBold;
    private static Typeface tfRegular;

    RecyclerRowItemClickListener itemClickListener;


    /**
     * An inner class, so its constructor can apply the adapter's typefaces. tv_static_sub only
     * gets a typeface here and never gets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_plan_name,tv_static_sub;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_plan_name = (TextView) itemView.findViewById(R.id.tv_plan_category_name);
            tv_static_sub = (TextView) itemView.findViewById(R.id.tv_static_Subcription);

            tv_plan_name.setTypeface(tfBold);
            tv_static_sub.setTypeface(tfRegular);
        }

    }

    public PlanCategoryAdapter(Context context, ArrayList<PlanListRevisedModel> list) {
        this.list = list;
        this.context = context;
        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.row_plan_category_list, parent, false);

        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PlanListRevisedModel planDetailsModel = list.get(position);

        holder.tv_plan_name.setText(planDetailsModel.getCategoryName());


        // The tap reports type 1 with getAdapterPosition read at tap time. That value follows
        // moves made since binding and is NO_POSITION while the item is being removed.
        // setItemClickListener must have been called before any tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterData data = new AdapterData();
                data.setPosition(holder.getAdapterPosition());
                data.setType(1);
                itemClickListener.onItemClick(data);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public PlanListRevisedModel getItem(int position) {
        return list.get(position);
    }


    /**
     * Stores the listener that row taps are sent to; a later call replaces it.
     */
    public void setItemClickListener(RecyclerRowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
