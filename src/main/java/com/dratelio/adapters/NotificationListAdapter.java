/*
 * Binds a list of notification records into RecyclerView rows, each showing HTML-formatted message
 * text, an optional image and a creation date. The constructor loads both typefaces before any
 * holder exists, because the Viewholder constructor applies the regular one to its text views.
 * Rows flagged as website links are styled bold in the primary color and open a browser when the
 * text is tapped. A runnable posted to the text view checks the laid-out line count to decide
 * whether a View more label appears and which screen it opens. The list is kept as the reference
 * the caller passed, so the caller changes it and notifies the adapter.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.NewsDetailsActivity;
import com.dratelio.activities.ReportDetailsActivity;
import com.dratelio.model.Response.NotificationInnerData;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context ctx;
    private Typeface tfBold;
    private Typeface tfRegular;
    private ArrayList<NotificationInnerData> data;

    public NotificationListAdapter(Context ctx, ArrayList<NotificationInnerData> data) {
        this.ctx = ctx;
        this.data = data;
        tfRegular = Utility.getRalewayRegular(ctx);
        tfBold = Utility.getRalewayBold(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG and any other entry yields VIEW_ITEM; onCreateViewHolder
        // ignores the type and inflates the same notification row either way.
        return data.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_list, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The Viewholder casts below hold because onCreateViewHolder only ever creates Viewholder
        // instances.
        final NotificationInnerData row_data = getItem(position);
        // A recycled holder may still carry a link row's text click handler.
        ((Viewholder) holder).notificationText.setOnClickListener(null);
        // Text and styling are only set when the message is non-empty; an empty message clears
        // the text.
        if (!TextUtils.isEmpty(row_data.getMessage())) {
            // Link rows get bold primary-colored text, and the whole message becomes tappable.
            // Other rows get regular black text with no listener, because the listener was cleared
            // just above.
            if (row_data.getIsSetWebsiteLink()) {
                ((Viewholder) holder).notificationText.setTextColor(ctx.getResources().getColor(R.color.primary));
                ((Viewholder) holder).notificationText.setTypeface(tfBold);
                ((Viewholder) holder).notificationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = row_data.getViewMoreURL();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Started from the context passed to the constructor, not from the row
                        // view's context.
                        ctx.startActivity(browserIntent);
                    }
                });
            } else {
                ((Viewholder) holder).notificationText.setTypeface(tfRegular);
                ((Viewholder) holder).notificationText.setTextColor(ctx.getResources().getColor(R.color.black));
            }

            // The Html.fromHtml overload with a mode flag exists from API 24 (N). Older devices
            // use the single-argument form, so the message's HTML tags are rendered in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((Viewholder) holder).notificationText.setText(Html.fromHtml(row_data.getMessage(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((Viewholder) holder).notificationText.setText(Html.fromHtml(row_data.getMessage()));
            }
        } else {
            ((Viewholder) holder).notificationText.setText("");
        }

        // Line count is only known after layout, so check it once the text view is drawn
        ((Viewholder) holder).notificationText.post(new Runnable() {
            @Override
            public void run() {
                // Four or more rendered lines show View more. A message laid out over 5 lines
                // shows it; one over 3 lines sets it GONE, which also clears the state a recycled
                // row left behind.
                if (((Viewholder) holder).notificationText.getLineCount() >= 4) {
                    ((Viewholder) holder).tvViewMore.setVisibility(View.VISIBLE);
                    ((Viewholder) holder).tvViewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only rows where isSetWebsiteLink is false navigate. Report rows open
                            // ReportDetailsActivity, and others open NewsDetailsActivity with
                            // IsFromPush false. Both pass the news id under the key news_id.
                            if (!row_data.isSetWebsiteLink()) {
                                if (row_data.getIsReport()) {
                                    Intent intent = new Intent(AppConfig.getContext(), ReportDetailsActivity.class);
                                    intent.putExtra("news_id", row_data.getNewsID());
                                    ctx.startActivity(intent);
                                } else {

                                    Intent intent = new Intent(AppConfig.getContext(), NewsDetailsActivity.class);
                                    intent.putExtra("news_id", row_data.getNewsID());
                                    intent.putExtra("IsFromPush", false);
                                    ctx.startActivity(intent);
                                }
                            }
                        }
                    });

                } else {

                    ((Viewholder) holder).tvViewMore.setVisibility(View.GONE);
                }
            }
        });

        // With a non-empty URL, HTTPWebRequest fetches the image into the view. Otherwise the
        // default content icon is set, so a recycled holder does not keep an earlier row's
        // picture.
        if (!TextUtils.isEmpty(row_data.getImageUrl())) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(((Viewholder) holder).notificationImage, row_data.getImageUrl());
        } else {
            ((Viewholder) holder).notificationImage.setImageResource(R.mipmap.ic_content_default);
        }

        // The date is written only when it is present; an empty date leaves whatever the text view
        // already holds.
        if (!TextUtils.isEmpty(row_data.getCreatedDate()))
            ((Viewholder) holder).tvDate.setText(row_data.getCreatedDate());

        ((Viewholder) holder).relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Positional lookup straight from the list; a position outside the list throws from
     * ArrayList.get.
     */
    public NotificationInnerData getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per holder and applies the regular typeface. This inner class
     * reads the adapter's field, so the constructor must have loaded that typeface first.
     */
    private class Viewholder extends RecyclerView.ViewHolder {
        protected TextView notificationText, tvViewMore, tvDate;
        protected ImageView notificationImage;
        protected RelativeLayout relativeMain;

        public Viewholder(View itemView) {
            super(itemView);
            notificationText = (TextView) itemView.findViewById(R.id.tvNotificationText);
            tvViewMore = (TextView) itemView.findViewById(R.id.tvViewMore);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            notificationText.setTypeface(tfRegular);
            tvViewMore.setTypeface(tfRegular);
            tvDate.setTypeface(tfRegular);
            notificationImage = (ImageView) itemView.findViewById(R.id.iv_notification_img);
            relativeMain = (RelativeLayout) itemView.findViewById(R.id.relative_main);
        }
    }
}
