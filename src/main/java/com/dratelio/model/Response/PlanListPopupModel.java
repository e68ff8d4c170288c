/*
 * Holds one plan option for a selectable list: an ID, a name, a count kept as a String, and an
 * isSelected flag.
 */
package com.dratelio.model.Response;

public class PlanListPopupModel {
    private int PlanID;
    private String PlanName;
    private String Count;
    /**
     * isSelected starts false and changes only through setSelected; no other field depends on it.
     */
    private boolean isSelected;

    public int getPlanID() {
        return PlanID;
    }

    public void setPlanID(int planID) {
        PlanID = planID;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
