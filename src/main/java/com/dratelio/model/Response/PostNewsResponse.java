/*
 * Holds one group as an integer ID and a name; getGroupId and setGroupId read and write the field
 * spelled GroupID.
 */
package com.dratelio.model.Response;

public class PostNewsResponse {

    private int GroupID;
    private String GroupName;

    public int getGroupId() {
        return GroupID;
    }

    public void setGroupId(int groupId) {
        GroupID = groupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
