/*
 * Wraps the list of trading segments as TradingCallsResponse entries; the list stays null until
 * setSegmentList is called.
 */
package com.dratelio.model.Response;

import java.util.List;

public class TradingCallsListResponse {

    private List<TradingCallsResponse> SegmentList;

    public List<TradingCallsResponse> getSegmentList() {
        return SegmentList;
    }

    public void setSegmentList(List<TradingCallsResponse> segmentList) {
        SegmentList = segmentList;
    }
}
