/*
 * Fills row_inbox_chatlist rows from a list of UserChatResponse, showing each chat's name, date,
 * message, plan name and a profile picture. onCreateViewHolder loads the regular Raleway typeface
 * into a field, and onBindViewHolder applies it to the four text views on every bind. This relies
 * on RecyclerView creating a holder before the first bind.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.UserChatResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied, so the caller's later changes appear only after a notify
     * call on this adapter.
     */
    private List<UserChatResponse> contactList;
    private Context ctx;

    private Typeface tfRegular;

    public ChatListAdapter(Context ctx, List<UserChatResponse> contactList)
    {
        this.ctx = ctx;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_inbox_chatlist, parent, false);

        tfRegular = Utility.getRalewayRegular(ctx);
        
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final UserChatResponse row_data = contactList.get(position);
        final ViewHolder itemHolder = (ViewHolder) holder;

        itemHolder.tvUserName.setText(row_data.getName());
        itemHolder.tvUserName.setTypeface(tfRegular);

        itemHolder.tvTimestamp.setText(row_data.getDate());
        itemHolder.tvTimestamp.setTypeface(tfRegular);

        itemHolder.tvMessage.setText(row_data.getMessage());
        itemHolder.tvMessage.setTypeface(tfRegular);

        itemHolder.tvPlanName.setText(row_data.getPlanName());
        itemHolder.tvPlanName.setTypeface(tfRegular);

        // A non-null URL is loaded into the icon by HTTPWebRequest; otherwise the default profile
        // picture is set, which also replaces a recycled holder's previous image.
        if(row_data.getImageUrl() != null)
        {
            HTTPWebRequest.downloadImageFromURL(itemHolder.img_icon, row_data.getImageUrl(), 3);
        }
        else
        {
            itemHolder.img_icon.setImageResource(R.mipmap.ic_profile_pic);
        }
    }
    
    /**
     * Returns the same entry that onBindViewHolder reads; a position outside 0..size()-1 makes
     * List.get throw.
     */
    public UserChatResponse getItem(int position)
    {
        return contactList.get(position);
    }

    /**
     * ViewHolder class
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView img_icon;
        private TextView tvUserName, tvTimestamp, tvPlanName, tvMessage;

        /**
         * Looks up only the icon and the four text views; typeface and content are set later in
         * onBindViewHolder.
         */
        public ViewHolder(View v)
        {
            super(v);

            tvTimestamp = (TextView) v.findViewById(R.id.tvTimestamp);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvMessage = (TextView) v.findViewById(R.id.tvMessage);

            img_icon = (ImageView) v.findViewById(R.id.ivUserProfilePic);

            tvPlanName = (TextView) v.findViewById(R.id.tvPlanName);
        }
    }
}
