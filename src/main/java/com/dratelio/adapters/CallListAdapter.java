/*
 * Shows each CallDetailResponse in a row_currentcall_detail_fragment row as labelled text: script
 * name, T1, T2, stop loss, open date and initiating price. It implements ApiResponse, but the
 * three callbacks are empty and this class sends no request, so network replies change nothing
 * here.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Response.CallDetailResponse;

import java.util.List;

public class CallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponse
{
    private Context ctx;
    /**
     * The caller's list, held by reference; getItemCount and getItem read it directly.
     */
    private List<CallDetailResponse> data;

    public CallListAdapter(Context ctx, List<CallDetailResponse> data)
    {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_currentcall_detail_fragment,parent,false);
        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final CallDetailResponse rowData = getItem(position);
        Viewholder viewholder = (Viewholder) holder;

        viewholder.callTitle.setText(rowData.getScript());
        // String.valueOf turns each getter's value into text before the prefix is added, so a T1
        // of 102.5 shows "T1: 102.5". The initiating price label has no space after its colon, so
        // 250 shows as "Init. Price:250".
        viewholder.callT1.setText("T1: "+String.valueOf(rowData.getT1()));
        viewholder.callT2.setText("T2: "+String.valueOf(rowData.getT2()));
        viewholder.call_sl.setText("S/L: "+String.valueOf(rowData.getSL()));
        viewholder.call_open.setText("Open: "+rowData.getCreatedDate());
        viewholder.call_price.setText("Init. Price:"+String.valueOf(rowData.getInitiatingPrice()));
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject jsonObject) {

    }

    @Override
    public void networkError(int requestCode, String message) {

    }

    @Override
    public void responseError(int requestCode, String message) {

    }

    /**
     * Returns the list entry for position; onBindViewHolder reads each row through this method.
     */
    public CallDetailResponse getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Private inner holder that only looks up the six text views. onBindViewHolder casts the
     * generic holder back to this type, and that cast holds because onCreateViewHolder creates no
     * other kind.
     */
    private class Viewholder extends RecyclerView.ViewHolder
    {
        protected TextView callTitle;
        protected TextView callT1;
        protected TextView callT2;
        protected TextView call_sl;
        protected TextView call_open;
        protected TextView call_price;

        public Viewholder(View itemView) {
            super(itemView);
            callTitle = (TextView) itemView.findViewById(R.id.row_tv_segment_name);
            callT1 = (TextView) itemView.findViewById(R.id.row_tv_t1);
            callT2 = (TextView) itemView.findViewById(R.id.row_tv_t2);
            call_sl = (TextView) itemView.findViewById(R.id.row_tv_sl);
            call_open = (TextView) itemView.findViewById(R.id.row_tv_open);
            call_price = (TextView) itemView.findViewById(R.id.row_tv_price);
        }
    }
}
