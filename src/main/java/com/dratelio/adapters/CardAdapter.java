package com.dratelio.adapters;

import android.support.v7.widget.CardView;

/**
 *
 * An adapter that provides the pages of a ViewPager.
 * Every card (view) is a CardView.
 */
public interface CardAdapter {

    /*
     * The maximum corresponding elevation factor of each CardView.
     */
    int MAX_ELEVATION_FACTOR = 8;

    /*
     * Gets the number of CardView objects to use.
     */
    int getCount();

    /*
     * Gets the base elevation for each CardView.
     */
    float getBaseElevation();

    /*
     * Gets the CardView at a certain position (page).
     */
    CardView getCardViewAt(int position);
}
