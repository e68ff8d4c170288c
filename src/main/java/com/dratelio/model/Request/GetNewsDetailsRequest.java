/*
 * Wraps a single news ID, which stays 0 until setNewsID is called.
 */
package com.dratelio.model.Request;

public class GetNewsDetailsRequest {
    private int NewsID;

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }
}
