/*
 * Wraps a list of call detail items and returns the stored list itself; it reads null until set.
 */
package com.dratelio.model.Response;

import java.util.List;

public class CallDetailListResponse
{
    private List<CallDetailResponse> CallList;

    public List<CallDetailResponse> getCallList() {
        return CallList;
    }

    public void setCallList(List<CallDetailResponse> callList) {
        CallList = callList;
    }
}
