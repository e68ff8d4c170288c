/*
 * Holds one plan category ID, and the package-private field can be reached without the accessors.
 */
package com.dratelio.model.Request;

public class PlanDetailsRequest {
    int PlanCategoryID;

    public int getPlanCategoryID() {
        return PlanCategoryID;
    }

    public void setPlanCategoryID(int planCategoryID) {
        PlanCategoryID = planCategoryID;
    }
}
