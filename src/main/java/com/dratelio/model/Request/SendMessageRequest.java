/*
 * Carries message text and a recipient user ID. The text is stored unchecked, so a null or empty
 * value passes through.
 */
package com.dratelio.model.Request;

public class SendMessageRequest {

    private String Message;
    private int ToUserID;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getToUserID() {
        return ToUserID;
    }

    public void setToUserID(int toUserID) {
        ToUserID = toUserID;
    }

}
