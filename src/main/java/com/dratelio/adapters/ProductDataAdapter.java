/*
 * Shows a list of strings, one per row, in the regular font. The plan adapters use it for the
 * benefits nested inside each plan card.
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
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class ProductDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Typeface tfRegular;
    private Context ctx;
    private ArrayList<String> arrayProductList;

    public ProductDataAdapter(Context ctx, ArrayList<String> arrayProductList) {
        this.ctx = ctx;
        this.arrayProductList = arrayProductList;
        // The font is loaded per instance, and the plan adapters create a new instance on each
        // bind.
        tfRegular = Utility.getRalewayRegular(this.ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_plan_list_item, viewGroup, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Viewholder mViewholder = (Viewholder) viewHolder;

        // The font is set on every bind because rows are recycled.
        mViewholder.tvProductData.setTypeface(tfRegular);

        // A null entry leaves the row's previous text in place.
        if (arrayProductList.get(position) != null) {
            mViewholder.tvProductData.setText(arrayProductList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return arrayProductList.size();
    }

    /**
     * Returns the entry as stored, which may be null.
     */
    public String getItem(int position) {
        return arrayProductList.get(position);
    }

    private class Viewholder extends RecyclerView.ViewHolder {

        protected TextView tvProductData;

        public Viewholder(View itemView) {
            super(itemView);
            tvProductData = (TextView) itemView.findViewById(R.id.tv_product_data);
        }
    }
}
