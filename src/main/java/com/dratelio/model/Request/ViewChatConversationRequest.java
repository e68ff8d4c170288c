/*
 * Names the other party of a chat by numeric id and carries a timestamp kept as an unparsed
 * string; both are set and read unchanged.
 */
package com.dratelio.model.Request;

public class ViewChatConversationRequest {

    private int ToUserID;
    private String TimeStamp;

    public int getToUserID() {
        return ToUserID;
    }

    public void setToUserID(int toUserID) {
        ToUserID = toUserID;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
}
