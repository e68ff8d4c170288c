/*
 * Shows the upgrade screen: a white toolbar titled "Buy Pro Version", three feature messages, a
 * tappable contact number and two buttons. onCreate loads the fonts and sets up the toolbar, then
 * findviews inflates the layout, applies the fonts and wires the clicks. The download button goes
 * through openPlaystore, the plans button opens SelectPlanListActivity, and the number opens the
 * phone dialer.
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

public class BuyProVersionActivity extends BaseActivity implements View.OnClickListener {


    private Button btnDownloadProVersion, btnViewPlans;
    private Typeface tfRegular, tfBold;

    private View view;
    private TextView tvFeature1, tvFeature2, tvFeature3, tvCallUs, tvCallUsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fonts are loaded before findviews runs, because findviews applies tfRegular and tfBold
        // to the inflated views.
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Buy Pro Version");

        findviews();

    }

    private void findviews() {

        // With a non-null root, inflate attaches the layout to container and returns container, so
        // every lookup below searches the container.
        view = LayoutInflater.from(this).inflate(R.layout.activity_buy_pro_version, container);
        tvFeature1 = (TextView) view.findViewById(R.id.tv_no_feature_msg_1);
        tvFeature2 = (TextView) view.findViewById(R.id.tv_no_feature_msg_2);
        tvFeature3 = (TextView) view.findViewById(R.id.tv_no_feature_msg_3);
        tvCallUs = (TextView) view.findViewById(R.id.tv_call_us);
        tvCallUsTitle = (TextView) view.findViewById(R.id.tv_call_us_title);
        btnDownloadProVersion = (Button) view.findViewById(R.id.btnDownloadProVersion);
        btnViewPlans = (Button) view.findViewById(R.id.btnViewPlans);

        tvFeature1.setTypeface(tfRegular);
        tvFeature2.setTypeface(tfRegular);
        tvFeature3.setTypeface(tfRegular);
        tvCallUs.setTypeface(tfBold);
        tvCallUsTitle.setTypeface(tfBold);


        btnDownloadProVersion.setTypeface(tfBold);
        btnViewPlans.setTypeface(tfBold);

        btnDownloadProVersion.setOnClickListener(this);
        btnViewPlans.setOnClickListener(this);

        // The shown number and the dialed number come from the same string resource, so changing
        // it updates both.
        tvCallUs.setText(getResources().getString(R.string.str_contact_no_mobile));
        tvCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.str_contact_no_mobile)));
                startActivity(i);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener and are told apart by view id; any other id falls to
        // default and does nothing.
        switch (v.getId()) {

            case R.id.btnDownloadProVersion:

                openPlaystore();

                break;

            case R.id.btnViewPlans:

                Intent intentPlanList = new Intent(this, SelectPlanListActivity.class);
                startActivity(intentPlanList);

                break;

            default:

                break;

        }

    }

    private void openPlaystore() {

        // The market: URI is handled by an installed store app; the https form below opens the
        // same listing as a web page.
        final String appPackageName = "com.kaira.marketinsight";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // no Play Store app installed, fall back to the browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }
}
