/*
 * Single no-argument callback for a fragment becoming visible.
 */
package com.dratelio.listners;

public interface ViewSwipeListener {
    void fragmentBecameVisible();
}
