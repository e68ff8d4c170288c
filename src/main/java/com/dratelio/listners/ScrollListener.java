/*
 * Abstract scroll listener for endless paging. On each scroll it reads the visible, total and
 * first-visible counts from the LinearLayoutManager. Once no load is pending and the end of the
 * list is within visibleThreshold, it calls onLoadMore and marks a load pending. The pending flag
 * clears only when the item count grows past the count saved earlier, or through reset.
 */
package com.dratelio.listners;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = ScrollListener.class.getSimpleName();
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    /**
     * Starts true so that nothing fires until the first batch raises the item count above 0.
     */
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 1; // The minimum amount of items to have below your current scroll position before loading more.
    private int current_page = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout swipeContainer;


    public ScrollListener(LinearLayoutManager layoutManager) {
        this.mLinearLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int topRowVerticalPosition =
                (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();

        // Refresh is enabled only when there is no horizontal motion and the first child's top is
        // at or below the list's top edge.
        if (getSwipeContainer() != null)
            swipeContainer.setEnabled((dx == 0 && topRowVerticalPosition >= 0));

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: with 20 items, 5 visible and first visible 14, 20 - 5 = 15 <= 14 + 1, so the
        // next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page++;
            onLoadMore(recyclerView, dx, dy);
            loading = true;
        }
    }


    public abstract void onLoadMore(RecyclerView recyclerView, int dx, int dy);

    /**
     * For example, reset(0, true) makes the next nonzero item count clear the pending flag.
     */
    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        this.loading = loading;
    }

    public SwipeRefreshLayout getSwipeContainer() {
        return swipeContainer;
    }

    public void setSwipeContainer(SwipeRefreshLayout swipeContainer) {
        this.swipeContainer = swipeContainer;
    }
}
