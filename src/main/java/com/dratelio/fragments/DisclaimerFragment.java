/*
 * Shows disclaimer, terms-of-service and access-restriction sections whose text comes from the
 * layout, since none is set here. onCreateView inflates the layout and loads a regular and a bold
 * typeface, then findView gives the three headings the bold face and the three bodies the regular
 * one.
 */
package com.dratelio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.util.Utility;

public class DisclaimerFragment extends BaseContainerFragment {

    private View view;

    private Typeface tfRegular;
    private Typeface tfBold;

    private TextView tvDesclaimer;
    private TextView tvDesclaimerLabel;
    private TextView tvAccessRestriction;
    private TextView tvTermsOfService;
    private TextView tvTermsOfServiceLabel;
    private TextView tvAccessRestrictionLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        // Both typefaces must be loaded before findView, which applies them right after each
        // lookup.
        tfRegular = Utility.getRalewayRegular(getActivity());
        tfBold = Utility.getRalewayBold(getActivity());

        findView();

        return view;
    }

    /**
     * Every id must exist in fragment_disclaimer; otherwise findViewById returns null and the
     * following setTypeface throws.
     */
    private void findView() {
        // findViews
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

    }
}
