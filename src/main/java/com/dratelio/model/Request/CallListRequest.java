/*
 * Paging and filter parameters for fetching a list: last ID, page size, segment and search text,
 * all stored unchecked.
 */
package com.dratelio.model.Request;

public class CallListRequest {
    /**
     * The ints default to 0 and SearchText to null when left unset.
     */
    private int LastID;
    private int PageSize;
    private int SegmentID;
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

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }
}
