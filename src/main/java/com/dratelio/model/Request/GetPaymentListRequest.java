/*
 * Paging and search parameters for a payment list: last ID, page size and search text, all stored
 * unchecked.
 */
package com.dratelio.model.Request;

public class GetPaymentListRequest {
    private int LastID;
    private int PageSize;
    /**
     * Stays null unless set, and nothing here trims or validates the text.
     */
    private String SearchText;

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
