package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Response.PlanSubDetailsModel;

import java.util.ArrayList;

/**
 * Sub plans of one plan: name, struck-through price when positive, and the price after discount.
 * A tap on the price reports type 3 with the sub plan.
 */
public class SubPlanDetailsAdapter extends RecyclerView.Adapter<SubPlanDetailsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PlanSubDetailsModel> list;
    private RecyclerRowItemClickListener itemClickListener;

    public SubPlanDetailsAdapter(Context context, ArrayList<PlanSubDetailsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_new_sub_plan_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PlanSubDetailsModel item = list.get(position);
        String rs = context.getResources().getString(R.string.Rs);
        holder.tvSubPlanName.setText(item.getPlanDetailName());
        if (item.getAmount() > 0) {
            holder.tvStrikePrice.setText(rs + " " + item.getAmount());
            holder.tvStrikePrice.setPaintFlags(holder.tvStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvStrikePrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvStrikePrice.setVisibility(View.INVISIBLE);
        }
        holder.tvAmount.setText(rs + " " + item.getAmountAfterDiscount());
        holder.tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    AdapterData data = new AdapterData();
                    data.setPosition(holder.getAdapterPosition());
                    data.setPlanSubDetailsModel(item);
                    data.setType(3);
                    itemClickListener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public PlanSubDetailsModel getItem(int position) {
        return list.get(position);
    }

    public void setItemClickListener(RecyclerRowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubPlanName, tvStrikePrice, tvAmount;

        public ViewHolder(View view) {
            super(view);
            tvSubPlanName = (TextView) view.findViewById(R.id.tv_sub_plan_name);
            tvStrikePrice = (TextView) view.findViewById(R.id.strike_price);
            tvAmount = (TextView) view.findViewById(R.id.tv_amout);
        }
    }
}
