/*
 * Exposes a list of PlanListModel items through a getter only; this class has no setter for it.
 */
package com.dratelio.model.Response;

import com.dratelio.model.Request.PlanListModel;

import java.util.ArrayList;

public class PlanListDetailsResponse {
    private ArrayList<PlanListModel> PlanDetails;

    public ArrayList<PlanListModel> getPlanDetails() {
        return PlanDetails;
    }
}
