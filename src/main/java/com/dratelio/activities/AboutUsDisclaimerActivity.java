/*
 * Shows the about-us and disclaimer texts as two swipeable tabs, with a back arrow and without the
 * drawer. onCreate sets up the base screen first. findViews then inflates the layout into the base
 * class's container, fills a TabsAdapter with the two fragments, binds it to the pager and the tab
 * strip, and restyles the tab labels.
 */
package com.dratelio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelio.R;
import com.dratelio.adapters.TabsAdapter;
import com.dratelio.fragments.AboutUsFragment;
import com.dratelio.fragments.DisclaimerFragment;
import com.dratelio.util.Utility;

/**
 * About us and disclaimer texts in two tabs.
 */
public class AboutUsDisclaimerActivity extends BaseActivity {

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter adapter;
    private Typeface tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetTabToolbarTitle("About Us");
        setNavigationDrawer(false);
        findViews();
    }

    private void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_about_us_disclaimer, container);
        viewPager = (ViewPager) view.findViewById(R.id.about_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.about_tabs);
        tfRegular = Utility.getRalewayRegular(this);

        // Both pages are added before setAdapter, because the pager reads the page count and the
        // titles from the adapter's lists.
        adapter = new TabsAdapter(getFragmentManager());
        adapter.addFragment(new AboutUsFragment(), "About Us");
        adapter.addFragment(new DisclaimerFragment(), "Disclaimer");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, since that call creates the tab views whose labels are
        // restyled here.
        changeTabsFont();
    }

    private void changeTabsFont() {
        // The tab strip is the TabLayout's first child and holds one view per tab; any TextView
        // inside a tab gets the regular typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            for (int i = 0; i < vgTab.getChildCount(); i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tfRegular, Typeface.NORMAL);
                }
            }
        }
    }
}
