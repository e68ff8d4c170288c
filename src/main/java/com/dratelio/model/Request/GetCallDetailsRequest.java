/*
 * Wraps one call ID and reads it back unchanged, and it is 0 until set.
 */
package com.dratelio.model.Request;

public class GetCallDetailsRequest {
    private int CallID;

    public int getCallID() {
        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }
}
