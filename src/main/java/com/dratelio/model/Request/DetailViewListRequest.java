/*
 * Holds one FirstID, which can be set but has no getter in this class.
 */
package com.dratelio.model.Request;

public class DetailViewListRequest {
    private int FirstID;

    public void setFirstID(int firstID) {
        FirstID = firstID;
    }
}
