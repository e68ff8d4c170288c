/*
 * Wraps an ArrayList of PlanListRevisedModel categories, read and replaced through a plain getter
 * and setter.
 */
package com.dratelio.model.Response;

import java.util.ArrayList;

public class PlanListNewResponse {

    private ArrayList<PlanListRevisedModel> PlanList;

    public ArrayList<PlanListRevisedModel> getPlanList() {
        return PlanList;
    }

    public void setPlanList(ArrayList<PlanListRevisedModel> planList) {
        PlanList = planList;
    }
}
