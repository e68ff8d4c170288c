/*
 * Carries three lists named PostTypes, GroupList and PlanList. Each getter returns the list object
 * its setter stored, so edits made through a returned list change this object, and a list that was
 * never set reads as null.
 */
package com.dratelio.model.Response;

import java.util.ArrayList;

public class GetPlanStructureResponse
{
    private ArrayList<TypeListPopupModel> PostTypes;
    private ArrayList<PlanStructureModel> GroupList;
    private ArrayList<PlanListPopupModel> PlanList;

    public ArrayList<TypeListPopupModel> getPostTypes() {
        return PostTypes;
    }

    public void setPostTypes(ArrayList<TypeListPopupModel> postTypes) {
        PostTypes = postTypes;
    }

    public ArrayList<PlanStructureModel> getGroupList() {
        return GroupList;
    }

    public void setGroupList(ArrayList<PlanStructureModel> groupList) {
        GroupList = groupList;
    }

    public ArrayList<PlanListPopupModel> getPlanList() {
        return PlanList;
    }

    public void setPlanList(ArrayList<PlanListPopupModel> planList) {
        PlanList = planList;
    }
}
