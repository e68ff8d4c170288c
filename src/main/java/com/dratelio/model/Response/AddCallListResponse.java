/*
 * Wraps a list of AddCallRequest items; the getter hands back the same list it was given, not a
 * copy.
 */
package com.dratelio.model.Response;

import com.dratelio.model.Request.AddCallRequest;

import java.util.List;

public class AddCallListResponse
{
    private List<AddCallRequest> CallList;

    public List<AddCallRequest> getCallList() {
        return CallList;
    }

    public void setCallList(List<AddCallRequest> callList) {
        CallList = callList;
    }
}
