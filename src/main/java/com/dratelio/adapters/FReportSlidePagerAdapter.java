/*
 * Supplies one FReportDetailViewFlipperFragment per FundamentalReportsDataResponse to a ViewPager,
 * passing each item in the fragment's arguments, and records the selected page index. Pages are
 * built by getItem only when the pager asks for them.
 */
package com.dratelio.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dratelio.fragments.FReportDetailViewFlipperFragment;
import com.dratelio.model.Response.FundamentalReportsDataResponse;

import java.util.List;

public class FReportSlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
{
    private int listIndex = 0;
    private int mPrevPosition;
    private FragmentManager fragmentManager;
    private List<FundamentalReportsDataResponse> data;

    /**
     * Static, so it is shared by every instance of this adapter and holds whichever page any of
     * them built last.
     */
    private static Fragment flipFragment;

    public FReportSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FReportSlidePagerAdapter(FragmentManager fm, List<FundamentalReportsDataResponse> data)
    {
        super(fm);
        this.fragmentManager = fm;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position)
    {
        flipFragment = new FReportDetailViewFlipperFragment();
        final Bundle dataBundle = new Bundle();
        // Each call builds a new fragment with its item stored as Serializable under
        // "Data_Type_Fundamentals".
        dataBundle.putSerializable("Data_Type_Fundamentals", data.get(position));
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
     * Each page shows its own item from its arguments, so no page is updated here (flipFragment is
     * the last page getItem built, usually a neighbour of position).
     */
    @Override
    public void onPageSelected(int position)
    {
        // getItem resets this value to 0 whenever it builds a page, so selecting page 3 and then
        // letting the pager build page 4 leaves it at 0.
        mPrevPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
