/*
 * Wraps the list of fundamental report items; the getter returns the same list the setter stored,
 * or null if none was set.
 */
package com.dratelio.model.Response;

import java.util.List;

public class FundamentalReportsListResponse {

    private List<FundamentalReportsDataResponse> FundamentalData;

    public List<FundamentalReportsDataResponse> getFundamentalData() {
        return FundamentalData;
    }

    public void setFundamentalData(List<FundamentalReportsDataResponse> fundamentalData) {
        FundamentalData = fundamentalData;
    }
}
