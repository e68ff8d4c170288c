/*
 * Lists AnalystViewDataResponse entries in row_analyst_viewlist rows with title, like count, date
 * and image, and wires two taps per row. Tapping the header opens FlipDetailActivity for that
 * analyst. Tapping the like area raises the shown count by one, posts an AddLikeRequest through
 * HTTPWebRequest with this adapter as the ApiResponse listener, and rebinds the row. The reply
 * callbacks are empty, so the local count stays raised whatever the server answers. Typefaces are
 * reloaded in onCreateViewHolder just before each holder is built, because the holder's
 * constructor applies them.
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
import com.dratelio.model.Response.AnalystViewDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

public class AnalystViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponse
{
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Context ctx;
    private List<AnalystViewDataResponse> data;

    private Typeface tfRegular, tfBold;

    public AnalystViewListAdapter(Context ctx, List<AnalystViewDataResponse> data)
    {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry is reported as VIEW_PROG and any other entry as VIEW_ITEM;
        // onCreateViewHolder inflates the same row layout for either type.
        return data.get(position)!=null? VIEW_ITEM: VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analyst_viewlist,parent,false);

        tfRegular = Utility.getRalewayRegular(ctx);
        tfBold = Utility.getRalewayBold(ctx);

        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final AnalystViewDataResponse row_data = getItem(position);

        Viewholder viewholder = (Viewholder) holder;

        viewholder.analystTitle.setText(row_data.getTitle());

        viewholder.analystLikes.setText(row_data.getLikes()+" Likes");

        viewholder.analystDate.setText(row_data.getCreatedDate());

        // Without an image URL the default header picture is set explicitly, so a recycled holder
        // does not keep the previous row's image.
        if(row_data.getImage()!=null)
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(viewholder.analystImage,row_data.getImage());
        else
            viewholder.analystImage.setImageResource(R.mipmap.header_default_img);

        viewholder.linearheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ctx, FlipDetailActivity.class);

                // The listener reads the item at the bound position when tapped, not when bound;
                // the extras are the analyst id under "ItemId" and the gcm_Analyst string under
                // "View_Data_Type".
                intent.putExtra("ItemId", getItem(position).getAnalystID());
                intent.putExtra("View_Data_Type", ctx.getResources().getString(R.string.gcm_Analyst));
                ctx.startActivity(intent);
            }
        });

        viewholder.linearLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count changes in the model before the request is sent, so 4 Likes becomes 5
                // Likes once notifyItemChanged rebinds the row; tapping twice sends two requests
                // and adds two.
                row_data.setLikes(getItem(position).getLikes()+1);
                //Call WebService to add Like here
                AddLikeRequest addLikeRequest = new AddLikeRequest();
                addLikeRequest.setType("Analyst");
                addLikeRequest.setID(getItem(position).getAnalystID());

                HTTPWebRequest.createJsonRequest(ctx, 1017,
                        "http://api.example/AdvisoryApp/public/index.php/mobileuser/likeadd", addLikeRequest, AnalystViewListAdapter.this,false);

                notifyItemChanged(position);

            }
        });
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
     * Shared by binding and by both click listeners; a position outside the list makes List.get
     * throw.
     */
    public AnalystViewDataResponse getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }
    /**
     * Inner class so its constructor can read the adapter's typeface fields, which
     * onCreateViewHolder sets just before constructing it; the title, likes and date get
     * tfRegular.
     */
    private class Viewholder extends RecyclerView.ViewHolder
    {
        protected TextView analystTitle;
        protected ImageView analystImage;
        protected TextView analystDescription;
        protected TextView analystLikes;
        protected TextView analystDate;
        protected ImageView image_like;
        private LinearLayout linearheader,linearLike;

        public Viewholder(View itemView)
        {
            super(itemView);

            analystTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            analystTitle.setTypeface(tfRegular);
            analystImage = (ImageView) itemView.findViewById(R.id.ivAnalystImage);
            analystDescription = (TextView)itemView.findViewById(R.id.tvDescription);
            analystLikes = (TextView) itemView.findViewById(R.id.tvLikes);
            analystLikes.setTypeface(tfRegular);
            analystDate = (TextView) itemView.findViewById(R.id.tvAnalystDate);
            analystDate.setTypeface(tfRegular);
            image_like = (ImageView) itemView.findViewById(R.id.ivLike);
            linearheader = (LinearLayout) itemView.findViewById(R.id.layout_header);
            linearLike = (LinearLayout) itemView.findViewById(R.id.layout_like);
        }
    }

}
