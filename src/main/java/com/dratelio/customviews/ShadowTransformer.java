package com.dratelio.customviews;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dratelio.adapters.CardAdapter;

/**
 * Page transformer for a pager of cards: the centred card is full size and raised up to
 * MAX_ELEVATION_FACTOR times the base elevation; cards to either side are smaller and flatter.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardAdapter mAdapter;

    public ShadowTransformer(CardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        float nearness = 1 - Math.min(1f, Math.abs(position));
        float scale = 0.9f + 0.1f * nearness;
        page.setScaleX(scale);
        page.setScaleY(scale);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            if (card != null && (card == page || card.getParent() == page)) {
                card.setCardElevation(mAdapter.getBaseElevation()
                        * (1 + (CardAdapter.MAX_ELEVATION_FACTOR - 1) * nearness));
            }
        }
    }
}
