/*
 * Wraps one list of PlansResponse entries behind a plain getter and setter.
 */
package com.dratelio.model.Response;

import java.util.List;

public class PlansListResponse {
    private List<PlansResponse> PlanList;

    public List<PlansResponse> getPlanList() {
        return PlanList;
    }

    public void setPlanList(List<PlansResponse> planList) {
        PlanList = planList;
    }
}
