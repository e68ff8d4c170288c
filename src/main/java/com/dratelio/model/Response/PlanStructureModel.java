/*
 * Holds one selectable group entry: an integer group ID, a name, a count kept as a String, and a
 * selection flag.
 */
package com.dratelio.model.Response;

public class PlanStructureModel {
    private int GroupID;
    /**
     * GroupName and Count share one declaration; Count is text, so any numeric use has to parse it
     * first.
     */
    private String GroupName, Count;
    //Whether item is selected by user or not
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
