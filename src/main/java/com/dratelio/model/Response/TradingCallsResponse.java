/*
 * Describes one trading segment by a numeric ID, a name and an image string. Fields start at 0 and
 * null, and the setters store values without any checks.
 */
package com.dratelio.model.Response;

public class TradingCallsResponse {

    private int SegmentID;
    private String SegmentName;
    private String Image;

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String segmentName) {
        SegmentName = segmentName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
