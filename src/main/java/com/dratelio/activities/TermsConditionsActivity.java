/*
 * Shows a static legal-text screen. onCreate loads the regular and bold Raleway typefaces and sets
 * up the shared toolbar as a back-arrow screen without the navigation drawer. findViews then
 * inflates the layout into the base container and styles each section, with bold for headings and
 * regular for body text. The text itself comes from the layout, since no code here sets any.
 */
package com.dratelio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class TermsConditionsActivity extends BaseActivity {

    private TextView tvDesclaimerLabel, tvDesclaimer;
    private TextView tvTermsOfServiceLabel, tvTermsOfService;
    private TextView tvAccessRestrictionLabel, tvAccessRestriction;
    private TextView tvPrivacyLabel, tvPrivacy;
    private TextView tvRefundLabel, tvRefund;
    private Typeface tfRegular, tfBold;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The typefaces must be loaded before findViews runs, because findViews applies them; in
        // the reverse order every setTypeface call would receive null.
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        showBackArrow(true);
        setNavigationDrawer(false);
        SetTabToolbarTitle(getString(R.string.title_privacypolicy));

        findViews();
    }

    public void findViews() {
        // Because a non-null root is passed, inflate attaches the layout to container and returns
        // container itself, so the lookups below search the whole container.
        view = LayoutInflater.from(this).inflate(R.layout.activity_terms_conditions, container);

        tvDesclaimerLabel = (TextView) view.findViewById(R.id.tvDesclaimerLabel);
        tvDesclaimerLabel.setTypeface(tfBold);
        tvDesclaimer = (TextView) view.findViewById(R.id.tvDesclaimer);
        tvDesclaimer.setTypeface(tfRegular);

        tvTermsOfServiceLabel = (TextView) view.findViewById(R.id.tvTermsOfServiceLabel);
        tvTermsOfServiceLabel.setTypeface(tfBold);
        tvTermsOfService = (TextView) view.findViewById(R.id.tvTermsOfService);
        tvTermsOfService.setTypeface(tfRegular);

        tvAccessRestrictionLabel = (TextView) view.findViewById(R.id.tvAccessRestrictionLabel);
        tvAccessRestrictionLabel.setTypeface(tfBold);
        tvAccessRestriction = (TextView) view.findViewById(R.id.tvAccessRestriction);
        tvAccessRestriction.setTypeface(tfRegular);

        // The field names are shortened, while the layout IDs use the longer PrivacyPolicy and
        // RefundPolicy forms.
        tvPrivacyLabel = (TextView) view.findViewById(R.id.tvPrivacyPolicyLabel);
        tvPrivacyLabel.setTypeface(tfBold);
        tvPrivacy = (TextView) view.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacy.setTypeface(tfRegular);

        tvRefundLabel = (TextView) view.findViewById(R.id.tvRefundPolicyLabel);
        tvRefundLabel.setTypeface(tfBold);
        tvRefund = (TextView) view.findViewById(R.id.tvRefundPolicy);
        tvRefund.setTypeface(tfRegular);

    }
}
