/*
 * Identifies messages by recipient, sender and job IDs, plus an isDeletedFrom value. Every value
 * is a plain int that defaults to 0.
 */
package com.dratelio.model.Request;

public class GetMessagesRequest {
    private int ToUserID;
    private int FromUserID;
    private int JobID;
    /**
     * Its name alone starts lower-case, so a name-based serializer would emit it as isDeletedFrom,
     * unlike the PascalCase keys beside it.
     */
    private int isDeletedFrom;

    public int getFromUserID() {
        return FromUserID;
    }

    public void setFromUserID(int fromUserID) {
        FromUserID = fromUserID;
    }

    public int getJobID() {
        return JobID;
    }

    public void setJobID(int jobID) {
        JobID = jobID;
    }

    public int getIsDeletedFrom() {
        return isDeletedFrom;
    }

    public void setIsDeletedFrom(int isDeletedFrom) {
        this.isDeletedFrom = isDeletedFrom;
    }

    public int getToUserID() {
        return ToUserID;
    }

    public void setToUserID(int toUserID) {
        ToUserID = toUserID;
    }
}
