/*
 * Shows the contact details screen inside the base activity's container, with all texts in a
 * regular typeface and the two phone numbers underlined. Tapping either number opens the phone
 * dialer with the number read from the text on screen.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private ImageView ivMobile;
    private TextView tvReachingUs, tvAddress, tvTimings, tvContactNo, tvContactMobile, tvEmail, tv_contact_us;
    private Typeface tfBold, tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Typefaces are loaded before findView, which applies the regular one to each text.
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);
        showBackArrow(true);
        SetTabToolbarTitle(getString(R.string.str_reach_us));
        setToolbarElevation(true);
        setNavigationDrawer(false);
        findView();
    }

    public void findView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_contact_us, container);

        ivMobile = (ImageView) view.findViewById(R.id.iv_mobile);
        tvReachingUs = (TextView) view.findViewById(R.id.tv_reaching_us);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tv_contact_us = (TextView) view.findViewById(R.id.tv_contact_us);
        tvContactNo = (TextView) view.findViewById(R.id.tv_contact_no);
        tvContactMobile = (TextView) view.findViewById(R.id.tv_contact_no_mobile);
        tvTimings = (TextView) view.findViewById(R.id.tv_timings);
        tvEmail = (TextView) view.findViewById(R.id.tv_Email);

        // Tints the mobile icon black, drawn over the icon's own pixels only.
        ivMobile.setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);

        tvReachingUs.setTypeface(tfRegular);
        tvAddress.setTypeface(tfRegular);
        tvTimings.setTypeface(tfRegular);
        tvContactNo.setTypeface(tfRegular);
        tvContactMobile.setTypeface(tfRegular);
        tvEmail.setTypeface(tfRegular);
        tv_contact_us.setTypeface(tfRegular);

        tvContactNo.setPaintFlags(tvContactNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvContactMobile.setPaintFlags(tvContactMobile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvContactNo.setOnClickListener(this);
        tvContactMobile.setOnClickListener(this);

    }

    /**
     * Only the two phone texts have this listener; any other id falls through to default and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_contact_no:
                callUser(tvContactNo.getText().toString().trim());
                break;
            case R.id.tv_contact_no_mobile:
                callUser(tvContactMobile.getText().toString().trim());
                break;
            default:
                break;
        }

    }
    /**
     * ACTION_DIAL opens the dialer with the trimmed number filled in but does not place the call.
     */
    private void callUser(String contactPhone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone));
        startActivity(intent);

    }
}
