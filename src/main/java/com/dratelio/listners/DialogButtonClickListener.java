/*
 * Dialog button callbacks, where the int type tells one listener which dialog fired.
 */
package com.dratelio.listners;

public interface DialogButtonClickListener {

    void onPositiveButtonClicked(int type);

    void onNegativeButtonClicked(int type);
}
