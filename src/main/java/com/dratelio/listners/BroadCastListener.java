package com.dratelio.listners;

/**
 * Receives only the code read from the broadcast, never the broadcast itself.
 */
public interface BroadCastListener {

    void onBroadCastReceived(String code);
}
