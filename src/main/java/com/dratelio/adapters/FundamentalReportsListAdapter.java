/*
 * Binds fundamental report entries into RecyclerView rows that show a title, like count, date and
 * header image. Tapping the header opens FlipDetailActivity with the report's id and the
 * fundamental type string. Tapping the like area raises the local like count, sends a like request
 * through HTTPWebRequest with this adapter as the callback, and rebinds the row. The adapter holds
 * the caller's list directly, so getItem and getItemCount reflect whatever that list holds at call
 * time. The typefaces loaded in onCreateViewHolder are shared by every Viewholder it builds.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.activities.FlipDetailActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.AddLikeRequest;
import com.dratelio.model.Response.FundamentalReportsDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

public class FundamentalReportsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponse {

    private Context ctx;
    private Typeface tfRegular;
    private Typeface tfBold;
    /**
     * The caller's list, held by reference; an entry may be null, which getItemViewType reports as
     * VIEW_PROG.
     */
    private List<FundamentalReportsDataResponse> data;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public FundamentalReportsListAdapter(Context ctx, List<FundamentalReportsDataResponse> data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG (0) and any other entry yields VIEW_ITEM (1);
        // onCreateViewHolder inflates the same row layout for both.
        return data.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fundamental_reportslist, parent, false);
        // Fonts are loaded before the Viewholder is built because its constructor applies
        // tfRegular; on the very first row, building it first would apply a still-null typeface.
        tfRegular = Utility.getRalewayRegular(ctx);
        tfBold = Utility.getRalewayBold(ctx);
        return new Viewholder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final FundamentalReportsDataResponse row_data = getItem(position);
        Viewholder viewholder = (Viewholder) holder;
        viewholder.analystTitle.setText(row_data.getTitle());
        // The count gets a suffix, so 12 is shown as "12 Likes".
        viewholder.analystLikes.setText(row_data.getLikes() + " Likes");
        viewholder.analystDate.setText(row_data.getCreatedDate());
        // A null image URL starts no download and shows the default header image.
        if (row_data.getImage() != null) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(viewholder.analystImage, row_data.getImage());
        } else {
            viewholder.analystImage.setImageResource(R.mipmap.header_default_img);
        }

        // Each bind replaces the listeners, so a recycled holder acts on the item at the position
        // captured in this bind.
        viewholder.linearheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, FlipDetailActivity.class);
                intent.putExtra("ItemId", getItem(position).getFundamentalID());
                // The extra tells FlipDetailActivity which content type the ItemId belongs to,
                // taken from the gcm_Fundamental string resource.
                intent.putExtra("View_Data_Type", ctx.getResources().getString(R.string.gcm_Fundamental));
                ctx.startActivity(intent);

            }
        });

        viewholder.linearLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is raised locally before the request is sent, so the row shows the new
                // value at once: with 7 likes, the rebind shows "8 Likes". The request result
                // never changes this count, since the callbacks below are empty.
                row_data.setLikes(getItem(position).getLikes()+1);
                AddLikeRequest request = new AddLikeRequest();
                request.setType("Fundamentals");
                request.setID(getItem(position).getFundamentalID());
                // Request code 1017 identifies this call in the ApiResponse callbacks, which
                // arrive at this adapter.
                HTTPWebRequest.createJsonRequest(ctx, 1017, "http://advisory.example/AdvisoryApp/public/index.php/mobileuser/likeadd", request, FundamentalReportsListAdapter.this, false);
                // Rebinding this position refreshes the like text from the updated model.
                notifyItemChanged(position);
            }
        });

    }

    public FundamentalReportsDataResponse getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The ApiResponse callbacks for the like request are all empty, so both success and failure
     * leave the local count as already raised.
     */
    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject resultObj) {
    }

    @Override
    public void responseError(int requestCode, String errorMessage) {
    }

    @Override
    public void networkError(int requestCode, String errorMessage) {
    }

    /**
     * Each row view is looked up once, and title, likes and date take the regular font that
     * onCreateViewHolder loaded before construction.
     */
    private class Viewholder extends RecyclerView.ViewHolder {

        protected TextView analystTitle;
        protected ImageView analystImage;
        protected TextView analystDescription;
        protected TextView analystLikes;
        protected TextView analystDate;
        protected ImageView image_like;
        private LinearLayout linearheader;
        private LinearLayout linearLike;

        public Viewholder(View v) {
            super(v);

            analystTitle = (TextView) v.findViewById(R.id.tvTitle);
            analystTitle.setTypeface(tfRegular);
            analystImage = (ImageView) v.findViewById(R.id.ivAnalystImage);
            analystDescription = (TextView) v.findViewById(R.id.tvDescription);
            analystLikes = (TextView) v.findViewById(R.id.tvLikes);
            analystLikes.setTypeface(tfRegular);
            analystDate = (TextView) v.findViewById(R.id.tvFundamentalDate);
            analystDate.setTypeface(tfRegular);
            image_like = (ImageView) v.findViewById(R.id.ivLike);
            linearheader = (LinearLayout) v.findViewById(R.id.layout_header);
            linearLike = (LinearLayout) v.findViewById(R.id.layout_like);

        }
    }


}
