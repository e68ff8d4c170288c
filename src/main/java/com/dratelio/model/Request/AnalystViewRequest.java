/*
 * Carries a single analyst ID, and an unset instance holds 0.
 */
package com.dratelio.model.Request;

public class AnalystViewRequest {
    private int AnalystID;

    public int getAnalystID() {
        return AnalystID;
    }

    public void setAnalystID(int analystID) {
        AnalystID = analystID;
    }
}
