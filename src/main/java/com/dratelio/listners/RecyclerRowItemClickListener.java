/*
 * Callback that passes a clicked row's AdapterData object rather than its position.
 */
package com.dratelio.listners;

public interface RecyclerRowItemClickListener {

    void onItemClick(AdapterData data);

}
