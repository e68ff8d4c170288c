/*
 * Shows a fixed screen for a feature that needs a separate pro app, inside the base frame with a
 * back arrow and no drawer. The download button opens that app's store listing, and the phone
 * number opens the dialer with the number filled in.
 */
package com.dratelio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class BuyChatProActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvNoFeatureMsg;
    private TextView tvCallUs;
    private TextView tvCallUsTitle;
    private Button btnDownloadProVersion;
    private View view;

    private Typeface tfRegular;
    private Typeface tfBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular=Utility.getRalewayRegular(this);
        tfBold=Utility.getRalewayBold(this);

        // Called before setNavigationDrawer(false), so no toggle exists yet and only the back icon
        // is set; the drawer is then locked closed.
        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Chat with Analyst");


        findviews();
    }

    private void findviews() {
        // Inflating with container as parent attaches the layout and returns the container itself,
        // so the findViewById calls search within it.
        view= LayoutInflater.from(this).inflate(R.layout.activity_buy_chat_pro,container);
        tvNoFeatureMsg = (TextView) view.findViewById(R.id.tv_no_feature_msg);
        tvCallUs = (TextView) view.findViewById(R.id.tv_call_us);
        tvCallUsTitle = (TextView) view.findViewById(R.id.tv_call_us_title);
        btnDownloadProVersion = (Button) view.findViewById(R.id.btnDownloadProVersion);
        tvNoFeatureMsg.setTypeface(tfRegular);
        btnDownloadProVersion.setTypeface(tfBold);
        tvCallUs.setTypeface(tfBold);
        tvCallUsTitle.setTypeface(tfBold);
        btnDownloadProVersion.setOnClickListener(this);

        tvCallUs.setText(getResources().getString(R.string.str_contact_no_mobile));
        tvCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // ACTION_DIAL only fills in the dialer and the user places the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.str_contact_no_mobile)));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener, so every click here opens the
        // store.
        openPlaystore();
    }

    private void openPlaystore()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.proversion")));
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.proversion")));
        }
    }
}
