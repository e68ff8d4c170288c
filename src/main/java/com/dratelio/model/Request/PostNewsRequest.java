/*
 * Holds a post's description, blog URL, payment flag and three integer ID lists (post types,
 * groups and plans), all stored as given with no checks.
 */
package com.dratelio.model.Request;

import java.util.List;

public class PostNewsRequest {
    private String Description;
    private boolean IsForPayment;
    private String BlogURL;

    /**
     * The lists are kept by reference, so later edits to the caller's list show here, and each
     * list is null until set.
     */
    private List<Integer> PostTypes;

    public String getBlogURL() {
        return BlogURL;
    }

    public void setBlogURL(String blogURL) {
        BlogURL = blogURL;
    }

    /**
     * The accessor names drop the Is prefix, so isForPayment and setForPayment read and write
     * IsForPayment.
     */
    public boolean isForPayment() {
        return IsForPayment;
    }

    public void setForPayment(boolean forPayment) {
        IsForPayment = forPayment;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    private List<Integer> GroupList;
    private List<Integer> PlanList;

    public List<Integer> getPostTypes() {
        return PostTypes;
    }

    public void setPostTypes(List<Integer> postTypes) {
        PostTypes = postTypes;
    }

    public List<Integer> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<Integer> groupList) {
        GroupList = groupList;
    }

    public List<Integer> getPlanList() {
        return PlanList;
    }

    public void setPlanList(List<Integer> planList) {
        PlanList = planList;
    }
}
