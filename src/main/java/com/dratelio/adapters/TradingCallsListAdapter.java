/*
 * Binds a list of call segments to rows that each show a segment name in bold and an image. The
 * list is kept as given and rows are built from it by position. getItem lets the tap handler look
 * up the segment at a tapped position.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.TradingCallsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

/**
 * One row per call segment: its image and name. Taps are handled by the fragment's
 * RecyclerItemClickListener, which opens CallsDetailActivity for the segment.
 */
public class TradingCallsListAdapter extends RecyclerView.Adapter<TradingCallsListAdapter.ViewHolder> {

    /**
     * Fallback icons chosen by position modulo four, so the fifth row, at position 4, uses the
     * first icon again.
     */
    private static final int[] SEGMENT_ICONS = {R.mipmap.ic_call_equity, R.mipmap.ic_call_featurs,
            R.mipmap.ic_call_commodity, R.mipmap.ic_call_btst};
    private Context context;
    private List<TradingCallsResponse> list;
    private Typeface tfBold;

    public TradingCallsListAdapter(Context context, List<TradingCallsResponse> list) {
        this.context = context;
        this.list = list;
        tfBold = Utility.getRalewayBold(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_trading_calls_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TradingCallsResponse item = list.get(position);
        holder.tvSegmentName.setText(item.getSegmentName());
        // An icon is set on every bind, which replaces whatever a recycled row showed; position 5
        // gets 5 % 4 = 1, the second icon. When the segment has an image URL, the download is then
        // requested into the same view.
        holder.ivSegmentImage.setImageResource(SEGMENT_ICONS[position % SEGMENT_ICONS.length]);
        if (!TextUtils.isEmpty(item.getImage())) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(holder.ivSegmentImage, item.getImage());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public TradingCallsResponse getItem(int position) {
        return list.get(position);
    }

    /**
     * An inner class, so its constructor can read the adapter's typeface, which is loaded once and
     * applied when each row view is created, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSegmentImage;
        TextView tvSegmentName;

        public ViewHolder(View view) {
            super(view);
            ivSegmentImage = (ImageView) view.findViewById(R.id.iv_segment_image);
            tvSegmentName = (TextView) view.findViewById(R.id.tv_segment_name);
            tvSegmentName.setTypeface(tfBold);
        }
    }
}
