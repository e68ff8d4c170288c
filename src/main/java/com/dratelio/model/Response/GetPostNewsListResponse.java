/*
 * Wraps one list of PostNewsResponse items, each a group ID and name, read and replaced through a
 * plain getter and setter.
 */
package com.dratelio.model.Response;

import java.util.List;

public class GetPostNewsListResponse {

    private List<PostNewsResponse> GroupList;

    public List<PostNewsResponse> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<PostNewsResponse> groupList) {
        GroupList = groupList;
    }
}
