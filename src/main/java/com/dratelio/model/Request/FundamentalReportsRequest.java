/*
 * Holds a single fundamental ID for a reports request, and it defaults to 0 when unset.
 */
package com.dratelio.model.Request;

public class FundamentalReportsRequest {
    private int FundamentalID;

    public int getFundamentalID() {
        return FundamentalID;
    }

    public void setFundamentalID(int fundamentalID) {
        FundamentalID = fundamentalID;
    }
}
