/*
 * Binds each AddCallRequest in a list to a row_new_call_list_item row in a RecyclerView, showing
 * the script name, prices, targets, stop loss, date, a coloured Buy or Sell tag, an optional
 * strike price and an optional result note. The constructor loads the two Raleway typefaces into
 * static fields that the static Viewholder reads when it is built, so an adapter has to be
 * constructed before its holders are created. onCreateViewHolder inflates a row and looks up its
 * views once. onBindViewHolder then refills those views for each position from the list, which the
 * adapter reads by reference.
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

import com.haozhang.lib.SlantedTextView;
import com.dratelio.R;
import com.dratelio.model.Request.AddCallRequest;
import com.dratelio.util.Utility;

import java.util.List;

public class AdminCallListAdapter extends RecyclerView.Adapter<AdminCallListAdapter.Viewholder>
{
    /**
     * The caller's list, held by reference; positions passed to getItem must lie in 0..size()-1.
     */
    private List<AddCallRequest> data;
    private Context ctx;

    /**
     * Static because the static nested Viewholder has no adapter instance to read from; each new
     * adapter overwrites them, so all holders use whichever pair was loaded last.
     */
    private static Typeface tfRegular, tfBold;

    public AdminCallListAdapter(Context ctx, List<AddCallRequest> data)
    {
        this.ctx = ctx;
        this.data = data;

        tfRegular = Utility.getRalewayRegular(this.ctx);
        tfBold = Utility.getRalewayBold(this.ctx);
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_call_list_item,parent,false);

        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position)
    {
        AddCallRequest rowItem = getItem(position);

        holder.tv_title.setText(rowItem.getScriptName());

        holder.tv_initPrice.setText(rowItem.getInitiatingPrice());
        holder.tv_t1.setText(rowItem.getT1());
        holder.tv_t2.setText(rowItem.getT2());
        holder.tv_sl.setText(rowItem.getSL());
        holder.tv_date.setText(rowItem.getCreatedDate());

        // A strike price of exactly "0" hides the strike row; any other string, such as "450",
        // shows the row with that text. Both branches set visibility because holders are recycled,
        // so a row must not keep the previous item's state. getStrikePrice must not return null,
        // since equals is called on its result.
        if(!rowItem.getStrikePrice().equals("0"))
        {
            holder.linear_strikePrice.setVisibility(View.VISIBLE);
            holder.tv_strikePrice.setText(rowItem.getStrikePrice());
        }
        else
        {
            holder.linear_strikePrice.setVisibility(View.GONE);
        }

        // Action 1 gives a green "Buy" tag and border and a "Buy Price : " label; every other
        // value, for example 0 or 2, falls to the red "Sell" styling.
        if(rowItem.getAction() == 1) //Action -> Buy
        {
            holder.row_initPrice_label.setText("Buy Price : ");
            holder.tv_action.setSlantedBackgroundColor(ctx.getResources().getColor(R.color.color_green_tag));
            holder.tv_action.setText("Buy");

            holder.linearCallStrip.setBackground(ctx.getResources().getDrawable(R.drawable.border_drawable_green_tag));
        }
        else
        {
            holder.row_initPrice_label.setText("Sell Price : ");
            holder.tv_action.setSlantedBackgroundColor(ctx.getResources().getColor(R.color.color_red_tag));
            holder.tv_action.setText("Sell");

            holder.linearCallStrip.setBackground(ctx.getResources().getDrawable(R.drawable.border_drawable_red_tag));
        }

        //Check if there are any modifications
        if(!rowItem.getResultDescription().equals(""))
        {
            // Any non-empty result description is shown as it is; an empty one hides the view, and
            // the else branch also does this for recycled rows that showed text before.
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(rowItem.getResultDescription());
        }
        else
        {
            holder.tv_description.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the item at position straight from the list, with no bounds check of its own.
     */
    public AddCallRequest getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Finds every row view once and applies the bold typeface to the labels and title and the
     * regular one to the values; the static tfBold and tfRegular must already be set, so an
     * adapter constructor has to have run.
     */
    public static class Viewholder extends RecyclerView.ViewHolder
    {
        protected ImageView img_script;


        protected LinearLayout layout_discount, linear_strikePrice, linearCallStrip;


        protected TextView tv_title,tv_date,tv_date_lable, tv_t1, tv_t2, tv_sl, tv_initPrice,tv_hide, tv_description;


        protected TextView row_initPrice_label, row_t1_label, row_t2_label, row_sl_label, row_strikePrice_label, tv_strikePrice;

        protected SlantedTextView tv_action;

        public Viewholder(View itemView)
        {
            super(itemView);

            linear_strikePrice = (LinearLayout) itemView.findViewById(R.id.linear_strikePrice);
            linearCallStrip = (LinearLayout) itemView.findViewById(R.id.linear_call_strip);

            row_t1_label = (TextView) itemView.findViewById(R.id.row_tv_t1_label);
            row_t1_label.setTypeface(tfBold);

            row_t2_label = (TextView) itemView.findViewById(R.id.row_tv_t2_label);
            row_t2_label.setTypeface(tfBold);

            row_sl_label = (TextView) itemView.findViewById(R.id.row_tv_sl_label);
            row_sl_label.setTypeface(tfBold);

            row_initPrice_label = (TextView) itemView.findViewById(R.id.row_tv_initPrice_label);
            row_initPrice_label.setTypeface(tfBold);


            tv_date_lable = (TextView) itemView.findViewById(R.id.row_tv_date_label);
            tv_date_lable.setTypeface(tfBold);

            row_strikePrice_label = (TextView) itemView.findViewById(R.id.row_tv_StrikePrice_label);
            row_strikePrice_label.setTypeface(tfBold);


            tv_title = (TextView) itemView.findViewById(R.id.row_call_title);
            tv_title.setTypeface(tfBold);

            tv_date = (TextView) itemView.findViewById(R.id.row_call_date);
            tv_date.setTypeface(tfRegular);

            // The action tag gets no typeface here; onBindViewHolder sets its text and slanted
            // colour.
            tv_action = (SlantedTextView) itemView.findViewById(R.id.tvAppTypeLabel);

            tv_strikePrice = (TextView) itemView.findViewById(R.id.row_tv_StrikePrice_value);
            tv_strikePrice.setTypeface(tfRegular);

            tv_initPrice = (TextView) itemView.findViewById(R.id.row_tv_initPrice_value);
            tv_initPrice.setTypeface(tfRegular);


            tv_t1 = (TextView) itemView.findViewById(R.id.row_tv_t1_value);
            tv_t1.setTypeface(tfRegular);

            tv_t2 = (TextView) itemView.findViewById(R.id.row_tv_t2_value);
            tv_t2.setTypeface(tfRegular);


            tv_sl = (TextView) itemView.findViewById(R.id.row_tv_sl_value);
            tv_sl.setTypeface(tfRegular);


            tv_description = (TextView) itemView.findViewById(R.id.row_tv_modified_text);
            tv_description.setTypeface(tfRegular);
        }
    }
}
