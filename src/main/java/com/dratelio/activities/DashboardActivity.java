/*
 * Builds the home screen: a four-tab pager of calls, analyst views, fundamental reports and news
 * inside the base class's container, with the navigation drawer turned on. onCreate sets up the
 * base screen before findViews inflates the layout and wires up the pager, the tabs and the fonts.
 * The options menu hides its two admin entries unless the IsAdmin preference is true, and each
 * menu entry starts its own screen. Back closes an open drawer first and otherwise finishes the
 * activity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.TabsAdapter;
import com.dratelio.fragments.AnalystViewFragment;
import com.dratelio.fragments.FundamentalReportsFragment;
import com.dratelio.fragments.NewsFeedFragment;
import com.dratelio.fragments.TradingCallsFragment;
import com.dratelio.util.Utility;

/**
 * Home screen: calls, analyst views, fundamental reports and news in tabs, the drawer, and an
 * options menu to the screens nothing else opens.
 */
public class DashboardActivity extends BaseActivity {

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter adapter;
    private Typeface tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationDrawer(true);
        SetTabToolbarTitle(getResources().getString(R.string.app_name));
        findViews();
    }

    private void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_dashboard, container);
        viewPager = (ViewPager) view.findViewById(R.id.dashboard_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.dashboard_tabs);
        tfRegular = Utility.getRalewayRegular(this);

        adapter = new TabsAdapter(getFragmentManager());
        adapter.addFragment(new TradingCallsFragment(), "Calls");
        adapter.addFragment(new AnalystViewFragment(), "Analyst Views");
        adapter.addFragment(new FundamentalReportsFragment(), "Fundamental Reports");
        adapter.addFragment(new NewsFeedFragment(), "News");
        // All pages stay alive: the list fragments do not refill a recreated view.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        // The offscreen limit is set before the adapter; with four pages it is 3, so from any tab
        // the other three pages stay created.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        changeTabsFont();
    }

    /**
     * Walks the tab strip, which is the TabLayout's first child with one view per tab, and sets
     * the regular typeface on each TextView inside a tab; it must run after setupWithViewPager,
     * because that call creates those views.
     */
    private void changeTabsFont() {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // A missing IsAdmin key reads as false, so the chat list and calls list entries appear
        // only when the stored flag is true; the check runs when the menu is built, so a later
        // change to the flag shows only once the menu is rebuilt.
        boolean isAdmin = AppConfig.preferenceGetBoolean("IsAdmin", false);
        menu.findItem(R.id.action_chat_list).setVisible(isAdmin);
        menu.findItem(R.id.action_calls_list).setVisible(isAdmin);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known entry sets intent and breaks to the shared startActivity below; any other id
        // goes to the base class, and nothing is started here for it.
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_chat_list:
                intent = new Intent(this, ChatListActivity.class);
                break;
            case R.id.action_calls_list:
                intent = new Intent(this, CallsListActivity.class);
                break;
            case R.id.action_my_offers:
                intent = new Intent(this, MyOffersActivity.class);
                break;
            case R.id.action_refer_mode:
                intent = new Intent(this, ReferModeActivity.class);
                break;
            case R.id.action_write_to_us:
                intent = new Intent(this, WriteToUsActivity.class);
                break;
            case R.id.action_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.action_buy_chat_pro:
                intent = new Intent(this, BuyChatProActivity.class);
                break;
            case R.id.action_buy_pro_version:
                intent = new Intent(this, BuyProVersionActivity.class);
                break;
            case R.id.action_notification_test:
                intent = new Intent(this, NotificationTestActivity.class);
                break;
            case R.id.action_tutorial:
                intent = new Intent(this, TutorialActivity.class);
                break;
            case R.id.action_basic_plan:
                intent = new Intent(this, PlanActivity.class);
                intent.putExtra("FRAGMENT_TYPE", "basic");
                intent.putExtra("PageTitle", "Plans");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed by ChangeDrawerState instead of leaving the screen; back
        // finishes the home screen only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
            ChangeDrawerState();
        } else {
            finish();
        }
    }
}
