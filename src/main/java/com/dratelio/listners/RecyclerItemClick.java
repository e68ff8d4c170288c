/*
 * Callback that passes only the adapter position of a clicked list item.
 */
package com.dratelio.listners;

public interface RecyclerItemClick {
    void onRecyclerItemClick(int position);
}
