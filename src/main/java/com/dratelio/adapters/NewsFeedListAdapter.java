/*
 * Binds news feed entries into RecyclerView rows with a title, date, image, and actions for
 * buying, sharing, a website link and view more. Controls that depend on the title are decided
 * after layout, where two posted runnables read the title's measured line count to set View More
 * and the link-and-more bar. Website-link entries swap the title for a bold link that opens a
 * browser, and paid entries show a buy button. Both share controls send up to the first 50 title
 * characters plus a store link through a chooser.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.NewsDetailsActivity;
import com.dratelio.activities.SelectPlanListActivity;
import com.dratelio.model.Response.NewsFeedDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

/**
 * this class create a adapter for news feed page
 */
public class NewsFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private Typeface tfRegular;
    private Typeface tfBold;
    /**
     * The caller's list, held by reference; null entries are reported as VIEW_PROG.
     */
    private List<NewsFeedDataResponse> data;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public NewsFeedListAdapter(Context ctx, List<NewsFeedDataResponse> data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_newsfeed_list, parent, false);
        // Fonts must be loaded before the Viewholder is built, because its constructor applies
        // tfRegular.
        tfRegular = Utility.getRalewayRegular(ctx);
        tfBold = Utility.getRalewayBold(ctx);
        return new Viewholder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Viewholder viewholder = (Viewholder) holder;
        // Max lines is set before the text, so the posted checks measure the title under the
        // 4-line limit.
        viewholder.newsTitle.setMaxLines(4);
        final NewsFeedDataResponse row_data = getItem(position);
        viewholder.newsTitle.setText(row_data.getTitle());
        // Posted so it runs after the TextView is laid out; before layout, getLineCount has no
        // measured layout and would report 0.
        viewholder.newsTitle.post(new Runnable() {
            public void run() {
                // Four or more lines show View More, which opens NewsDetailsActivity with this
                // news id and IsFromPush set to false.
                if (viewholder.newsTitle.getLineCount() >= 4) {
                    viewholder.tvViewMore.setVisibility(View.VISIBLE);
                    // we've got 4 line
                    viewholder.tvViewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The intent is built with the context from AppConfig but started
                            // through ctx.
                            Intent intent = new Intent(AppConfig.getContext(), NewsDetailsActivity.class);
                            intent.putExtra("news_id", row_data.getID());
                            intent.putExtra("IsFromPush", false);
                            ctx.startActivity(intent);
                        }
                    });
                } else {
                    viewholder.tvViewMore.setVisibility(View.GONE);
                    // less than 4 line
                }
            }
        });
        viewholder.createdDate.setText(row_data.getCreatedDate());


        if (row_data.getImageUrl() != null) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(viewholder.newsImage, row_data.getImageUrl());
        } else {
            viewholder.newsImage.setImageResource(R.mipmap.header_default_img);
        }

        // The buy button appears only for paid entries, while ivBuy below always gets the same
        // plan-screen listener.
        if (row_data.isForPayment()) {
            viewholder.btnBuyNow.setVisibility(View.VISIBLE);
        } else {
            viewholder.btnBuyNow.setVisibility(View.GONE);
        }

        viewholder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //redirect To Select Plan Screen
                Intent i = new Intent(view.getContext(), SelectPlanListActivity.class);
                view.getContext().startActivity(i);
            }
        });

        viewholder.ivBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //redirect To Select Plan Screen
                Intent i = new Intent(view.getContext(), SelectPlanListActivity.class);
                view.getContext().startActivity(i);
            }
        });

        viewholder.newsTitle.post(new Runnable() {
            public void run() {
                boolean isLess4Line = viewholder.newsTitle.getLineCount() < 4;
                boolean isNotHasWebsite = !(row_data.getIsSetWebsiteLink() == 1);
                // The bar is hidden only when both hold: the title has fewer than 4 lines and
                // there is no website link. For example, a 2-line title with the link flag at 1
                // keeps it visible. Both operands are plain booleans, so & gives the same result
                // as &&.
                if ((isLess4Line) & (isNotHasWebsite)) {
                    viewholder.lay_linkandMore.setVisibility(View.GONE);
                } else {
                    viewholder.lay_linkandMore.setVisibility(View.VISIBLE);
                }
            }
        });

        // A flag value of 1 selects link mode, where the bold link text replaces the title and the
        // title is hidden.
        if (row_data.getIsSetWebsiteLink() == 1) {
            viewholder.tvWebsiteLink.setText(row_data.getViewMoreText());
            viewholder.tvWebsiteLink.setVisibility(View.VISIBLE);
            viewholder.tvWebsiteLink.setTypeface(tfBold);
            viewholder.newsTitle.setVisibility(View.GONE);

            viewholder.tvWebsiteLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = row_data.getViewMoreURL();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ctx.startActivity(browserIntent);
                }
            });
        } else {
            // Non-link mode restores the title and the regular font, because a recycled holder may
            // come from a link-mode row.
            viewholder.newsTitle.setVisibility(View.VISIBLE);
            viewholder.tvWebsiteLink.setVisibility(View.GONE);
            viewholder.tvWebsiteLink.setTypeface(tfRegular);
        }

        //Share Button
        viewholder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Share the permitted length of newfeed title
                String shareURL = "";

                // A null or empty title shares nothing. Titles over 50 characters are cut to their
                // first 50, so an 80-character title sends characters 0 to 49.
                if (!TextUtils.isEmpty(row_data.getTitle())) {
                    if (row_data.getTitle().length() > 50) {

                        shareURL = row_data.getTitle().substring(0, 50);
                        shareNewsFeed(shareURL);
                    } else {
                        shareURL = row_data.getTitle();
                        shareNewsFeed(shareURL);
                    }
                }
            }
        });

        // Uses the same trimming rule as the share icon above.
        viewholder.btnSHareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareURL = "";

                if (!TextUtils.isEmpty(row_data.getTitle())) {
                    if (row_data.getTitle().length() > 50) {
                        shareURL = row_data.getTitle().substring(0, 50);
                        shareNewsFeed(shareURL);
                    } else {
                        shareURL = row_data.getTitle();
                        shareNewsFeed(shareURL);
                    }
                }
            }
        });
    }

    /**
     * Adds a newline and a store link built from the running package name after the text, then
     * lets the user pick the app to share with.
     */
    private void shareNewsFeed(String shareURL) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share News");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL + "\n" + "To read more download our app https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
        ctx.startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    public NewsFeedDataResponse getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Views are looked up once per holder, and the text views take tfRegular, so the font must
     * already be loaded when this runs.
     */
    private class Viewholder extends RecyclerView.ViewHolder {

        protected ImageView newsImage;
        protected RelativeLayout lay_linkandMore;
        protected ImageView ivShare;
        protected ImageView ivBuy;
        protected TextView newsTitle;
        protected TextView createdDate;
        protected TextView tvViewMore;
        protected TextView tvWebsiteLink;
        protected TextView textShareNewsfeed;
        protected TextView textBuyNewsfeed;
        protected LinearLayout btnBuyNow;
        protected LinearLayout btnSHareNow;


        public Viewholder(View v) {
            super(v);

            lay_linkandMore = (RelativeLayout) v.findViewById(R.id.lay_linkandMore);
            newsTitle = (TextView) v.findViewById(R.id.tvNewsFeedTitle);
            newsTitle.setTypeface(tfRegular);
            newsImage = (ImageView) v.findViewById(R.id.ivNewsfeedImage);
            ivShare = (ImageView) v.findViewById(R.id.ivShareNews);
            ivBuy = (ImageView) v.findViewById(R.id.ivShareBuy);
            createdDate = (TextView) v.findViewById(R.id.tvCreatedDate);
            createdDate.setTypeface(tfRegular);
            tvViewMore = (TextView) v.findViewById(R.id.tvViewMore);
            tvWebsiteLink = (TextView) v.findViewById(R.id.tvWebsiteLink);
            tvViewMore.setTypeface(tfRegular);
            tvWebsiteLink.setTypeface(tfRegular);
            textShareNewsfeed = (TextView) v.findViewById(R.id.text_share_newsfeed);
            textShareNewsfeed.setTypeface(tfRegular);
            textBuyNewsfeed = (TextView) v.findViewById(R.id.text_buy_newsfeed);
            textBuyNewsfeed.setTypeface(tfRegular);
            btnBuyNow = (LinearLayout) v.findViewById(R.id.btn_buy_now);
            btnSHareNow = (LinearLayout) v.findViewById(R.id.btn_share_now);
        }
    }
}
