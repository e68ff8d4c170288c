/*
 * Lists news feed reports with an HTML title, creation date, view-more label and share button.
 * Taps on the title or view-more build an AdapterData holding the row's current adapter position
 * and type 4. That AdapterData goes to the listener given to setItemClickListener, which has to be
 * set before the first tap. The share button sends at most the first 50 characters of the title as
 * plain text through a system chooser.
 */
package com.dratelio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Response.NewsFeedDataResponse;
import com.dratelio.util.Utility;

import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {

    /**
     * Static and shared by all instances; the ViewHolder constructor reads them, so they have to
     * be loaded before any holder is made.
     */
    private static Typeface tfRegular, tfBold;
    Context context;
    List<NewsFeedDataResponse> list;
    RecyclerRowItemClickListener itemClickListener;

    public ReportListAdapter(Context context, List<NewsFeedDataResponse> list) {
        this.list = list;
        this.context = context;
        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_report_list_item, parent, false);
        // Reloaded before each holder is made, so the holder constructor applies fonts loaded from
        // this context.
        tfRegular = Utility.getRalewayRegular(context);
        tfBold = Utility.getRalewayBold(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NewsFeedDataResponse status = list.get(position);

        // From API 24 fromHtml takes a mode flag; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.txt_newsFeed_Title.setText(Html.fromHtml(status.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.txt_newsFeed_Title.setText(Html.fromHtml(status.getTitle()));
        }

        // Posted so the check runs after layout, when the line count is known; before layout
        // getLineCount returns 0.
        holder.txt_newsFeed_Title.post(new Runnable() {
            @Override
            public void run() {
                if (holder.txt_newsFeed_Title.getLineCount() >= 1) {
                    holder.tvViewMore.setVisibility(View.VISIBLE);
                } else {
                    holder.tvViewMore.setVisibility(View.INVISIBLE);
                }
            }
        });

        holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterData adapterData = new AdapterData();
                // getAdapterPosition is read at tap time, so it reflects any moves made after
                // binding.
                adapterData.setPosition(holder.getAdapterPosition());
                adapterData.setType(4);
                itemClickListener.onItemClick(adapterData);
            }
        });
        // The date string is shown exactly as the response holds it.
        holder.tv_date.setText(status.getCreatedDate());

        holder.txt_newsFeed_Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterData adapterData = new AdapterData();
                adapterData.setPosition(holder.getAdapterPosition());
                adapterData.setType(4);
                itemClickListener.onItemClick(adapterData);
            }
        });

        // On Click Event for Share Now Button
        holder.btnShareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(status.getTitle())) {

                    // Titles longer than 50 characters are cut to their first 50, so an
                    // 80-character title shares characters 0 to 49; shorter titles are sent whole,
                    // and null or empty titles share nothing.
                    if (status.getTitle().length() > 50) {

                        String newString = status.getTitle().substring(0, 50);
                        shareNewsFeed(newString);
                    } else {
                        shareNewsFeed(status.getTitle());
                    }
                }
            }
        });
    }

    /**
     * Builds an ACTION_SEND text intent whose text adds a download line ending in this app's
     * package name, then starts it through a chooser from the adapter's context.
     */
    private void shareNewsFeed(String newsFeeds) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share News");
        sendIntent.putExtra(Intent.EXTRA_TEXT, newsFeeds + "\nTo read more download our app https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public NewsFeedDataResponse getItem(int position) {
        return list.get(position);
    }

    /**
     * Has to be called before any title or view-more tap, because the click handlers call this
     * listener directly.
     */
    public void setItemClickListener(RecyclerRowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_newsFeed_Title, tv_date, tvViewMore, tvWebsiteLink;
        LinearLayout btnShareNow;

        public ViewHolder(View view) {
            super(view);
            txt_newsFeed_Title = (TextView) view.findViewById(R.id.tvNewsFeedTitle);
            tv_date = (TextView) view.findViewById(R.id.tvCreatedDate);
            tvViewMore = (TextView) view.findViewById(R.id.tvViewMore);
            tvWebsiteLink = (TextView) view.findViewById(R.id.tvWebsiteLink);
            btnShareNow = (LinearLayout) view.findViewById(R.id.btn_share_now);

            txt_newsFeed_Title.setTypeface(tfBold);
            tv_date.setTypeface(tfBold);
        }
    }
}
