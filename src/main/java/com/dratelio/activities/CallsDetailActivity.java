/*
 * Shows the calls of one segment in two swipeable tabs, current and past, with a floating add
 * button for admins. onCreate reads SegmentID, SegmentName and IsPast from the launching intent
 * before it sets the title and builds the views. findViews inflates the layout, fills the
 * ViewPager through setupViewPager, links it to the TabLayout, picks the starting tab from IsPast
 * and restyles the tab labels. Both tab fragments receive the segment id in their arguments, and
 * the add button starts AddCallsActivity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.TabsAdapter;
import com.dratelio.fragments.Calls_CurrentDetailFragment;
import com.dratelio.fragments.Calls_PastDetailFragment;
import com.dratelio.util.Utility;

public class CallsDetailActivity extends BaseActivity {
    private static final String TAG = "CallsDetailActivity";
    /**
     * Stays 0 when the intent has no "SegmentID" extra; passed unchanged to both tab fragments.
     */
    private int SegmentId = 0;
    private String SegmentName;
    private boolean IsPast = false;
    private TabLayout tabLayout;
    private TabsAdapter adapter;
    private ViewPager viewPager;
    private View view;
    private FloatingActionButton fab_addCall;
    private RelativeLayout.LayoutParams lps;
    private Typeface tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        setNavigationDrawer(false);

        // Intent data is read first because the toolbar title uses SegmentName, which is null
        // until then or when the extra is absent.
        getIntentData(getIntent());
        SetTabToolbarTitle(SegmentName);
        findViews();
    }

    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_callsdetail, container);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_calls);
        tabLayout = (TabLayout) view.findViewById(R.id.calls_tabs);
        fab_addCall = (FloatingActionButton) view.findViewById(R.id.fab_add_call);
        tfRegular = Utility.getRalewayRegular(this);

        lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Converts 50 dp to pixels; with a density of 2.0 this is 100 px, so the right margin
        // becomes 50 px and the bottom margin 100 px.
        Float dp = 50 * getResources().getDisplayMetrics().density;
        int margin = dp.intValue();
        lps.setMargins(0, 0, margin / 2, margin);//left,top,right,bottom

        // making add button for only admin
        if (!AppConfig.preferenceGetBoolean("IsAdmin", false))
            fab_addCall.setVisibility(View.GONE);

        if (viewPager != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);


            // Index 1 is the past tab because setupViewPager adds the current fragment first and
            // the past fragment second.
            if (IsPast) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

            // Runs after setupWithViewPager, since the tab views whose labels it restyles exist
            // only once the tabs are linked to the adapter.
            changeTabsFont();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }


        fab_addCall.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_2)));
        fab_addCall.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        fab_addCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallsDetailActivity.this, AddCallsActivity.class);
                intent.putExtra("PageTitle", getResources().getString(R.string.title_activity_add_calls));
                startActivity(intent);
            }
        });
    }

    /**
     * Missing extras fall back to id 0, a null name and the current tab.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            SegmentId = intent.getIntExtra("SegmentID", 0);
            SegmentName = intent.getStringExtra("SegmentName");
            IsPast = intent.getBooleanExtra("IsPast", false);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // One Bundle is shared by both fragments, so each reads the same SegmentID.
        Bundle arguments = new Bundle();
        arguments.putInt("SegmentID", SegmentId);

        Calls_CurrentDetailFragment callsCurrentFragment = new Calls_CurrentDetailFragment();
        callsCurrentFragment.setArguments(arguments);

        Calls_PastDetailFragment callsPastFragment = new Calls_PastDetailFragment();
        callsPastFragment.setArguments(arguments);


        adapter = new TabsAdapter(getFragmentManager());

        // Add Fragment here
        adapter.addFragment(callsCurrentFragment, getResources().getString(R.string.title_calls_detail_current));
        // The order of these two calls sets the tab positions that findViews relies on when
        // choosing the starting tab.
        adapter.addFragment(callsPastFragment, getResources().getString(R.string.title_calls_detail_past));

        viewPager.setAdapter(adapter);
    }

    private void changeTabsFont() {

        // Child 0 of the TabLayout holds one view per tab; each tab's TextView children get the
        // regular font, while other children such as icons are left alone.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tfRegular, Typeface.NORMAL);

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; the base class's onBackPressed is not called.
        finish();
    }

}
