/*
 * Explains the PRO app steps on a screen that can start a plan purchase or open the PRO app's
 * store listing. onCreate loads the regular font and reads the "is_after_from_payment" extra
 * before findViews runs, because findViews uses both: it applies the font to every label and
 * button and hides the buy button when the screen was opened after a payment. Clicks from both
 * buttons come back to onClick on this activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class PaidAppWorkFlowActivity extends BaseActivity implements View.OnClickListener {

    private View view;
    private TextView tvStep1, tvStep2, tvStep3, tvStep1Msg, tvStep2Msg, tvStep3Msg, tvStep3Note;
    private Button btnBuyNow, btnDownloadApp;

    private Typeface tfRegular;

    private LinearLayout linearStep1;

    /**
     * True only when the launching intent sets "is_after_from_payment"; false when the extra is
     * missing or there is no intent.
     */
    private boolean isFromPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tfRegular = Utility.getRalewayRegular(PaidAppWorkFlowActivity.this);

        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        SetToolbarTitle("How PRO app Works!!");

        // Must run before findViews, which sets the buy button's visibility from isFromPayment.
        getIntentData(getIntent());

        findViews();
    }

    public void findViews() {
        // Inflating with the base container as root attaches the layout to it and returns the
        // container, so the lookups below search the whole screen content.
        view = LayoutInflater.from(this).inflate(R.layout.activity_paid_app_work_flow, container);

        tvStep1 = (TextView) view.findViewById(R.id.tv_step_1_lbl);
        tvStep2 = (TextView) view.findViewById(R.id.tv_step_2_lbl);
        tvStep3 = (TextView) view.findViewById(R.id.tv_step_3_lbl);

        tvStep1Msg = (TextView) view.findViewById(R.id.tv_step_1_msg);
        tvStep2Msg = (TextView) view.findViewById(R.id.tv_step_2_msg);
        tvStep3Msg = (TextView) view.findViewById(R.id.tv_step_3_msg);
        tvStep3Note = (TextView) view.findViewById(R.id.tv_step_3_msg_note);

        btnBuyNow = (Button) view.findViewById(R.id.btnBuyNow);
        btnDownloadApp = (Button) view.findViewById(R.id.btnDownloadPro);

        linearStep1 = (LinearLayout) view.findViewById(R.id.linear_step_1);

        // Set Fontface
        tvStep1.setTypeface(tfRegular);
        tvStep2.setTypeface(tfRegular);
        tvStep3.setTypeface(tfRegular);

        tvStep1Msg.setTypeface(tfRegular);
        tvStep2Msg.setTypeface(tfRegular);
        tvStep3Msg.setTypeface(tfRegular);
        tvStep3Note.setTypeface(tfRegular);

        btnBuyNow.setTypeface(tfRegular);
        btnDownloadApp.setTypeface(tfRegular);

        btnBuyNow.setOnClickListener(this);
        btnDownloadApp.setOnClickListener(this);

        // After a payment only the download button stays visible.
        if (isFromPayment) {
            btnBuyNow.setVisibility(View.GONE);
        } else {
            btnBuyNow.setVisibility(View.VISIBLE);
        }
    }

    private void getIntentData(Intent pIntent) {
        if (pIntent != null) {
            isFromPayment = pIntent.getBooleanExtra("is_after_from_payment", false);
        }
    }

    @Override
    public void onClick(View view) {

        // Both buttons share this listener; the view id picks the action, and any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btnBuyNow:
                Utility.RedirectToActivity(PaidAppWorkFlowActivity.this, SelectPlanListActivity.class, false,
                        null, null);
                break;
            case R.id.btnDownloadPro:
                openPlaystore();
                break;

        }
    }

    private void openPlaystore() {
        try {
            // The market: URI opens the store app directly; when no app handles it,
            // ActivityNotFoundException sends control to the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.kaira.marketinsight")));

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.kaira.marketinsight")));

        }
    }

}
