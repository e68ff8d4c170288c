/*
 * Shows each Benefits title in a row_benefits row, with the row's arrow icon tinted in the primary
 * colour.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.Benefits;

import java.util.ArrayList;

public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.ViewHolder>
{
    ArrayList<Benefits> list;
    Context context;

    public BenefitsAdapter(Context ctx, ArrayList<Benefits> list)
    {
        this.list = list;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View row_view = LayoutInflater.from(context).inflate(R.layout.row_benefits,parent,false);

        return new ViewHolder(row_view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Benefits row_benefit = list.get(position);

        holder.tv_benefit.setText(row_benefit.getTitle());

        // SRC_ATOP keeps the arrow's shape and paints its opaque pixels in the primary colour; the
        // filter is set again on every bind, whatever the item.
        holder.img_arrow_ben.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; it only finds the
     * two views and leaves the text and tint to onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_benefit;
        ImageView img_arrow_ben;
        public ViewHolder(View itemView)
        {
            super(itemView);

            tv_benefit = (TextView) itemView.findViewById(R.id.tv_benefit);

            img_arrow_ben = (ImageView) itemView.findViewById(R.id.img_arrow_ben);
        }
    }
}
