/*
 * Supplies one AnalystDetailViewFlipperFragment per AnalystViewDataResponse to a ViewPager,
 * passing each item in the fragment's arguments, and can map an analyst id to its page index. As a
 * FragmentStatePagerAdapter it builds pages through getItem only when the pager asks for them, and
 * its three page-change callbacks do nothing.
 */
package com.dratelio.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dratelio.fragments.AnalystDetailViewFlipperFragment;
import com.dratelio.model.Response.AnalystViewDataResponse;

import java.util.List;

public class AnalystSlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
{
    private int listIndex = 0;
    private int mPrevPosition;
    private FragmentManager fragmentManager;
    private List<AnalystViewDataResponse> data;

    private Fragment flipFragment;

    public AnalystSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public AnalystSlidePagerAdapter(FragmentManager fm, List<AnalystViewDataResponse> data)
    {
        super(fm);
        this.fragmentManager = fm;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position)
    {
        flipFragment = new AnalystDetailViewFlipperFragment();
        final Bundle dataBundle = new Bundle();
        // Each call builds a new fragment with its item stored as Serializable under
        // "Data_Type_Analytics".
        dataBundle.putSerializable("Data_Type_Analytics", data.get(position));
        flipFragment.setArguments(dataBundle);
        mPrevPosition = 0;
        return flipFragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page shows its own item from its arguments, so nothing is updated here (flipFragment is
     * the last page getItem built, usually a neighbour of position).
     */
    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Linear search that returns the first index whose analyst id matches. With ids [7, 12, 12],
     * id 12 gives 1, while an id that is not present, say 99, gives 0, the same result as a match
     * on the first page.
     */
    public int getListItemPosition(int currentAnalyticsId)
    {
        int position=0;

        for(int index=0; index<data.size(); index++)
        {
            if(currentAnalyticsId == data.get(index).getAnalystID())
            {
                position = index;
                break;
            }
        }

        return position;
    }
}
