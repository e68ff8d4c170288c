/*
 * Groups six lookup lists in one object: three of JsonKeyValue and one each of TypeListPopupModel,
 * PlanStructureModel and PlanListPopupModel. Each getter returns the very list its setter stored,
 * so changes a caller makes to a returned list show up in this object. A list that was never set
 * reads as null, not empty.
 */
package com.dratelio.model.Response;

import java.util.ArrayList;

public class AddCallLookup
{
    private ArrayList<JsonKeyValue> ActionList;
    private ArrayList<JsonKeyValue> ScriptList;
    private ArrayList<JsonKeyValue> SegmentList;
    /**
     * These three lists have the same names and element types as the ones in
     * GetPlanStructureResponse, so their values can be copied between the two classes one field at
     * a time.
     */
    private ArrayList<TypeListPopupModel> PostTypes;
    private ArrayList<PlanStructureModel> GroupList;
    private ArrayList<PlanListPopupModel> PlanList;

    public ArrayList<JsonKeyValue> getActionList() {
        return ActionList;
    }

    public void setActionList(ArrayList<JsonKeyValue> actionList) {
        ActionList = actionList;
    }

    public ArrayList<JsonKeyValue> getScriptList() {
        return ScriptList;
    }

    public void setScriptList(ArrayList<JsonKeyValue> scriptList) {
        ScriptList = scriptList;
    }

    public ArrayList<JsonKeyValue> getSegmentList() {
        return SegmentList;
    }

    public void setSegmentList(ArrayList<JsonKeyValue> segmentList) {
        SegmentList = segmentList;
    }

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
