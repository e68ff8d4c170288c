/*
 * Paging, search and report parameters for a chat list: last ID, page size, search text and an
 * IsReport int.
 */
package com.dratelio.model.Request;

public class UserChatListRequest {
    private int LastID;
    private int PageSize;
    private String SearchText;
    private int IsReport;

    /**
     * Despite the is prefix, this returns the raw int, not a boolean, so a stored 2 comes back as
     * 2.
     */
    public int isReport() {
        return IsReport;
    }

    public void setReport(int report) {
        IsReport = report;
    }

    public int getLastID() {
        return LastID;
    }

    public void setLastID(int lastID) {
        LastID = lastID;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }
}
