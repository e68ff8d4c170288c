package com.dratelio.listners;

/**
 * Receives only the broadcast's action string, never its extras.
 */
public interface BroadCastListener {

    void onBroadCastReceived(String action);
}
