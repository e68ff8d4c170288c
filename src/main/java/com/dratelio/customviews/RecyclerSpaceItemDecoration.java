package com.dratelio.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given dimension's pixel size around every item, so grid cells are spaced evenly.
 */
public class RecyclerSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public RecyclerSpaceItemDecoration(Context context, @DimenRes int spaceRes) {
        mSpace = context.getResources().getDimensionPixelSize(spaceRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
