/*
 * Serves pager pages from two parallel lists, one of fragments and one of titles, which
 * addFragment fills before the adapter is set on a pager. setPrimaryItem records the page the
 * pager makes current. finishUpdate runs after the base class's own update and tells that page
 * once, through ViewSwipeListener, that it is visible.
 */
package com.dratelio.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dratelio.listners.ViewSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of titled framework fragments. A page implementing ViewSwipeListener is told
 * fragmentBecameVisible once it has become the visible page.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * mPrimaryItem is the current page and mNotifiedItem is the last page told it became visible,
     * so repeated update passes for the same page notify it only once.
     */
    private Fragment mPrimaryItem;
    private Fragment mNotifiedItem;

    public TabsAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryItem = (Fragment) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // The base class gives the primary page its visible hint once its view exists.
        if (mPrimaryItem != null && mPrimaryItem != mNotifiedItem && mPrimaryItem.getUserVisibleHint()) {
            // Swiping from page 0 to page 1 notifies page 1 once; going back to page 0 notifies
            // page 0 again, because it is no longer the last page notified.
            mNotifiedItem = mPrimaryItem;
            if (mPrimaryItem instanceof ViewSwipeListener) {
                ((ViewSwipeListener) mPrimaryItem).fragmentBecameVisible();
            }
        }
    }
}
