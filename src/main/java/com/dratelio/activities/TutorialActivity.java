/*
 * Runs a four-page onboarding carousel that also advances on its own. getSliderPages builds the
 * page models, setImageSlider attaches them to the pager along with a scroll listener, and
 * startSlideShow runs a Runnable that advances one page and reposts itself every 5000 ms on the
 * shared Handler. The timer and the scroll listener both call setSliderIndicator, which creates
 * the dot views once and afterwards only swaps their drawables. The button either moves to the
 * next page or, on the last page, opens the login screen. onPause and onResume cancel and repost
 * the timer.
 */
package com.dratelio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelio.R;
import com.dratelio.adapters.TutorialImageSliderAdapter;
import com.dratelio.util.Utility;

import java.util.ArrayList;

public class TutorialActivity extends BaseActivity {
  /* Image slider */
    private LinearLayout pagerIndicator;
    ArrayList<TutorialImageSliderAdapter.Model> pages;
    private TutorialImageSliderAdapter adapter;

    private ImageView dots[];
    private int indicatorCount = 0;
    private Button btnGetStarted;
    Handler handler;
    Runnable runnable;
    /**
     * Makes the first slideshow tick show page 0 instead of advancing, so the run started directly
     * from startSlideShow does not skip the first page.
     */
    private boolean firstTimeLoad = true;
    private ViewPager pagerTutorial;
    private Typeface tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tfRegular = Utility.getRalewayRegular(this);

        toolbar.setVisibility(View.GONE);
        setNavigationDrawer(false);

        initializeViews();
    }

    public void initializeViews() {

        View view = LayoutInflater.from(this).inflate(R.layout.activity_tutorial, container);
        pagerTutorial = (ViewPager) view.findViewById(R.id.vp_tutorials);
        pagerIndicator = (LinearLayout) view.findViewById(R.id.pager_indicator);
        btnGetStarted = (Button) view.findViewById(R.id.btn_Get_Started);
        btnGetStarted.setTypeface(tfRegular);

        handler = new Handler();

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 is the last of the four pages built in getSliderPages. On that page the
                // button leaves the tutorial; on any other page it moves forward one page with
                // animation.
                if (pagerTutorial.getCurrentItem() == 3) {
                    Utility.RedirectToActivity(TutorialActivity.this, LoginActivity.class, true, null, null);
                } else {
                    pagerTutorial.setCurrentItem(getItem(1), true);
                }
            }
        });
        setImageSlider();

        startSlideShow();
    }

    public void startSlideShow() {
        runnable = new Runnable() {
            // This is overwritten from the pager at the start of every run, so manual swipes are
            // respected: the next tick advances from wherever the user left the pager.
            int page = 0;
            public void run() {
                page = pagerTutorial.getCurrentItem();
                if (firstTimeLoad) {
                    firstTimeLoad = false;
                    pagerTutorial.setCurrentItem(page = 0, true);
                } else if (adapter.getCount() - 1 == page) {
                    pagerTutorial.setCurrentItem(page = 0, true);
                } else {
                    pagerTutorial.setCurrentItem(++page, true);
                }
                setSliderIndicator();
                // Reposting this same Runnable keeps the loop going; only removeCallbacks in
                // onPause or onResume stops or resets it.
                handler.postDelayed(this, 5000);
            }
        };
        // The first run happens at once on the main thread, so page 0 and the dots are set before
        // the first delay.
        runnable.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the slideshow that onPause stopped.
        handler.removeCallbacks(runnable);
        // Because removeCallbacks runs first, the first onResume after onCreate replaces the post
        // made by the initial run, leaving one pending tick instead of two.
        handler.postDelayed(runnable, 5000);
    }


    public void setImageSlider() {
        getSliderPages();

        adapter = new TutorialImageSliderAdapter(this, pages);
        pagerTutorial.removeAllViews();
        pagerTutorial.setAdapter(adapter);
        pagerTutorial.setCurrentItem(0);
        pagerTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         // The dots are refreshed on every scroll callback. While scrolling, position is the page
         // at the left edge, so with four pages the got-it label appears once position reaches 3.
         setSliderIndicator();
                if (position == indicatorCount - 1) {
                    btnGetStarted.setText(getResources().getString(R.string.btn_got_it));
                } else {
                    btnGetStarted.setText(getResources().getString(R.string.btn_next));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setSliderIndicator();
    }

    public void getSliderPages() {
        pages = new ArrayList<>();
        TutorialImageSliderAdapter.Model m = new TutorialImageSliderAdapter.Model(getResources().getString(R.string.str_1), getResources().getString(R.string.str_1_msg), R.mipmap.page_1);
        pages.add(m);
        TutorialImageSliderAdapter.Model m1 = new TutorialImageSliderAdapter.Model(getResources().getString(R.string.str_2), getResources().getString(R.string.str_2_msg), R.mipmap.page_2);
        pages.add(m1);
        TutorialImageSliderAdapter.Model m2 = new TutorialImageSliderAdapter.Model(getResources().getString(R.string.str_3), getResources().getString(R.string.str_3_msg), R.mipmap.page_3);
        pages.add(m2);
        TutorialImageSliderAdapter.Model m3 = new TutorialImageSliderAdapter.Model(getResources().getString(R.string.str_4), getResources().getString(R.string.str_4_msg), R.mipmap.page_4);
        pages.add(m3);
    }

    private void setSliderIndicator() {
        // indicatorCount is refreshed from the adapter here, and the scroll listener reads it
        // right after this call.
        indicatorCount = adapter.getCount();
        dots = new ImageView[indicatorCount];
        final int noofindicator = pagerIndicator.getChildCount();
        // The indicator layout starts empty, so the first call creates one ImageView per page with
        // 4-pixel side margins. Later calls reuse those children by index and only change their
        // drawables.
        if (noofindicator == 0) {
            for (int i = 0; i < indicatorCount; i++) {
                dots[i] = new ImageView(this);
                if (i == pagerTutorial.getCurrentItem()) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selected_indicator));
                } else {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_indicator));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(4, 0, 4, 0);
                pagerIndicator.addView(dots[i], params);
            }
        } else {
            for (int i = 0; i < indicatorCount; i++) {
                if (i == pagerTutorial.getCurrentItem()) {
                    ((ImageView) pagerIndicator.getChildAt(i)).setImageDrawable(getResources().getDrawable(R.drawable.selected_indicator));
                } else {
                    ((ImageView) pagerIndicator.getChildAt(i)).setImageDrawable(getResources().getDrawable(R.drawable.nonselected_indicator));
                }
            }
        }
    }


    private int getItem(int i) {
        // Returns the current index plus the offset; for example, current item 1 with offset 1
        // gives 2.
        return pagerTutorial.getCurrentItem() + i;
    }

}
