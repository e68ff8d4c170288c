/*
 * Wraps the list of analyst view items; the getter returns the stored list itself, which is null
 * until set.
 */
package com.dratelio.model.Response;

import java.util.List;

public class AnalystViewListResponse {

    private List<AnalystViewDataResponse> AnalystData;

    public List<AnalystViewDataResponse> getAnalystData() {
        return AnalystData;
    }

    public void setAnalystData(List<AnalystViewDataResponse> analystData) {
        AnalystData = analystData;
    }
}
