/*
 * Wraps a single list of NewsFeedDataResponse entries behind a plain getter and setter, with no
 * null or empty handling.
 */
package com.dratelio.model.Response;

import java.util.List;

public class NewsFeedListResponse {
    private List<NewsFeedDataResponse> NewsList;

    public List<NewsFeedDataResponse> getNewsList() {
        return NewsList;
    }

    public void setNewsList(List<NewsFeedDataResponse> newsList) {
        NewsList = newsList;
    }
}
