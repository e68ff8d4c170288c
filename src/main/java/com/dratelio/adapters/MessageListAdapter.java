/*
 * Builds chat rows for a ListView, choosing a right-aligned layout for messages the user owns and
 * a left-aligned one for everyone else's. Each row shows either a text bubble or an image bubble.
 * A non-empty message string selects the text bubble; an empty one shows the image container
 * instead, and starts a download when an image URL is present.
 */
package com.dratelio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.model.Response.MessageConversationReponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

/**
 * this class create a adapter for message page
 */
public class MessageListAdapter extends ArrayAdapter<MessageConversationReponse> {
    private Context context;
    /**
     * This is the same list passed to the superclass, and the overridden count and item lookups
     * read it directly.
     */
    private List<MessageConversationReponse> messagesItems;
    private Typeface tfRegular;

    public MessageListAdapter(Context context, List<MessageConversationReponse> messagesItems) {
        // Resource id 0 is passed because getView inflates its own layouts.
        super(context, 0, messagesItems);
        this.context = context;
        this.messagesItems = messagesItems;
    }

    @Override
    public int getCount() {
        return messagesItems.size();
    }

    @Override
    public MessageConversationReponse getItem(int position) {
        return messagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not any field of the message.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so each row starts
        // from its layout's defaults.
        View view = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The font is fetched on each call and applied to every text view of whichever layout is
        // chosen.
        tfRegular = Utility.getRalewayRegular(context);

        // Owned messages use the right layout with the sender label fixed to "Me"; others use the
        // left layout, labelled with getFromName.
        if (messagesItems.get(position).isOwner()) {
            view = inflater.inflate(R.layout.row_right_message, null);
            LinearLayout linearMsgContainer = (LinearLayout) view.findViewById(R.id.linearRightMsgContainer);
            TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            txtMsg.setTypeface(tfRegular);
            TextView txtMsgFrom = (TextView) view.findViewById(R.id.lblMsgFrom);
            txtMsgFrom.setTypeface(tfRegular);
            TextView txtMsgTime = (TextView) view.findViewById(R.id.lblRightMsgTime);
            txtMsgTime.setTypeface(tfRegular);

            LinearLayout linearRightImageContainer = (LinearLayout) view.findViewById(R.id.linearRightImageContainer);
            ImageView ivFile = (ImageView) view.findViewById(R.id.ivFile);
            TextView lblRightImageTime = (TextView) view.findViewById(R.id.lblRightImageTime);
            lblRightImageTime.setTypeface(tfRegular);

            txtMsgFrom.setText("Me");
            // getMessage must not return null here. An empty string marks an image message, so the
            // text bubble is hidden and the image bubble, with its own time label, is shown.
            if (!messagesItems.get(position).getMessage().isEmpty()) {
                linearMsgContainer.setVisibility(View.VISIBLE);
                linearRightImageContainer.setVisibility(View.GONE);
                txtMsg.setText(messagesItems.get(position).getMessage());
                txtMsgTime.setText(messagesItems.get(position).getDate());
            } else {
                linearMsgContainer.setVisibility(View.GONE);
                linearRightImageContainer.setVisibility(View.VISIBLE);
                lblRightImageTime.setText(messagesItems.get(position).getDate());

                // Without an image URL, the image view keeps whatever its layout defines.
                if (messagesItems.get(position).getImageUrl() != null) {
                    HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(ivFile, messagesItems.get(position).getImageUrl());
                }
            }


        } else {
            view = inflater.inflate(R.layout.row_left_message, null);

            LinearLayout linearMsgContainer = (LinearLayout) view.findViewById(R.id.linearLeftMsgContainer);
            TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            txtMsg.setTypeface(tfRegular);
            TextView txtMsgFrom = (TextView) view.findViewById(R.id.lblMsgFrom);
            txtMsgFrom.setTypeface(tfRegular);
            TextView txtMsgTime = (TextView) view.findViewById(R.id.lblLeftMsgTime);
            txtMsgTime.setTypeface(tfRegular);


            LinearLayout linearLeftImageContainer = (LinearLayout) view.findViewById(R.id.linearLeftImageContainer);
            ImageView ivFile = (ImageView) view.findViewById(R.id.ivLeftFile);
            TextView lblLeftImageTime = (TextView) view.findViewById(R.id.lblLeftImageTime);
            lblLeftImageTime.setTypeface(tfRegular);

            // Incoming rows mirror the owned branch, using the left-side view ids.
            txtMsgFrom.setText(messagesItems.get(position).getFromName());
            if (!messagesItems.get(position).getMessage().isEmpty()) {
                linearMsgContainer.setVisibility(View.VISIBLE);
                linearLeftImageContainer.setVisibility(View.GONE);
                txtMsg.setText(messagesItems.get(position).getMessage());
                txtMsgTime.setText(messagesItems.get(position).getDate());
            } else {
                linearMsgContainer.setVisibility(View.GONE);
                linearLeftImageContainer.setVisibility(View.VISIBLE);
                lblLeftImageTime.setText(messagesItems.get(position).getDate());

                if (messagesItems.get(position).getImageUrl() != null) {
                    HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(ivFile, messagesItems.get(position).getImageUrl());
                }
            }
        }
        return view;
    }
}
