/*
 * Shows a fixed about screen: onCreateView inflates the layout, loads the regular Raleway
 * typeface, then findViews applies that typeface to the single text view.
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

public class AboutUsFragment extends BaseContainerFragment {

    private TextView tvAboutUs;
    private Typeface tfRegular;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        tfRegular = Utility.getRalewayRegular(getActivity());
        // findViews reads both view and tfRegular, so it must run after both are assigned above.
        findViews();
        return view;
    }
    /***
     * This method initialize the member variables.
     */
    private void findViews() {

        tvAboutUs = (TextView) view.findViewById(R.id.tvAboutUs);
        tvAboutUs.setTypeface(tfRegular);
    }
}
