/*
 * Shows a thank-you message with the transaction id and amount passed in the intent extras
 * "trans_id" and "trans_amount". onCreate reads the extras and loads the regular and bold fonts
 * before findView, which shows the values in bold beside regular labels. Going back also opens the
 * dashboard.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class PaytmPaymentDetailsActivity extends BaseActivity{
    private Typeface tfRegular, tfBold;
    private String strTransactionId, strTransactionAmount;
    private TextView tvTransId, tvTransAmount;
    private View view;
    private TextView tvThnksMsg, tvTransIdLbl, tvTransAmountLbl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tfRegular = Utility.getRalewayRegular(PaytmPaymentDetailsActivity.this);
        tfBold = Utility.getRalewayBold(PaytmPaymentDetailsActivity.this);

        getIntentData(getIntent());

        showBackArrow(true);
        SetToolbarTitle("Payment Details");
        setToolbarElevation(true);
        setNavigationDrawer(false);

        findView();
    }

    private void getIntentData(Intent pIntent) {
        strTransactionId = pIntent.getStringExtra("trans_id");
        strTransactionAmount = pIntent.getStringExtra("trans_amount");
    }

    public void findView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_paytm_payment_details, container);

        tvThnksMsg = (TextView) view.findViewById(R.id.tvThnksMsg);

        tvTransIdLbl = (TextView) view.findViewById(R.id.tvTransIdLbl);
        tvTransId = (TextView) view.findViewById(R.id.tvTransId);

        tvTransAmountLbl = (TextView) view.findViewById(R.id.tvTransAmountLbl);
        tvTransAmount = (TextView) view.findViewById(R.id.tvTransAmount);

        tvThnksMsg.setTypeface(tfBold);
        tvTransIdLbl.setTypeface(tfRegular);
        tvTransId.setTypeface(tfBold);
        tvTransAmountLbl.setTypeface(tfRegular);
        tvTransAmount.setTypeface(tfBold);

        tvTransId.setText(strTransactionId);
        // The amount is shown as received, prefixed with the rupee sign (U+20B9); if the extra is
        // missing, string concatenation shows the sign followed by "null".
        tvTransAmount.setText("\u20B9" + strTransactionAmount);


    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then DashboardActivity is opened through
        // Utility.RedirectToActivity.
        super.onBackPressed();

        Utility.RedirectToActivity(PaytmPaymentDetailsActivity.this, DashboardActivity.class, true, null, null);
    }
}
