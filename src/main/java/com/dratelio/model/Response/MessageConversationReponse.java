/*
 * Describes one chat message: sender and receiver IDs and names, text, an optional image URL, date
 * and timestamp strings, four integer status flags and a boolean isSent. The integer flags are
 * stored exactly as their setters receive them but are read back as booleans, true only when the
 * stored value is exactly 1. isSent is a plain boolean with its own accessor pair.
 */
package com.dratelio.model.Response;

public class MessageConversationReponse {
    private int ChatID;
    private int FromUserID;
    private int ToUserID;
    private String Message;
    private String ImageUrl;
    private String Date;
    private String ToName;
    private String FromName;
    private String TimeStamp;
    /**
     * IsSeen, IsDeletedBySender, IsDeletedByReceiver and IsOwner hold raw ints; a setter stores 2
     * or -1 unchanged, and the matching getter then reports false.
     */
    private int IsSeen;
    private int IsDeletedBySender;
    private int IsDeletedByReceiver;
    private int IsOwner;
    private boolean isSent;

    public int getChatID() {
        return ChatID;
    }

    public void setChatID(int chatID) {
        ChatID = chatID;
    }

    public int getFromUserID() {
        return FromUserID;
    }

    public void setFromUserID(int fromUserID) {
        FromUserID = fromUserID;
    }

    public int getToUserID() {
        return ToUserID;
    }

    public void setToUserID(int toUserID) {
        ToUserID = toUserID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getToName() {
        return ToName;
    }

    public void setToName(String toName) {
        ToName = toName;
    }

    public String getFromName() {
        return FromName;
    }

    public void setFromName(String fromName) {
        FromName = fromName;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * Compares with 1 rather than testing for non-zero: setIsSeen(1) gives true, while
     * setIsSeen(0) or setIsSeen(2) gives false.
     */
    public boolean isSeen() {
        return IsSeen == 1;
    }

    public void setIsSeen(int isSeen) {
        IsSeen = isSeen;
    }

    public boolean isDeletedBySender() {
        return IsDeletedBySender == 1;
    }

    public void setIsDeletedBySender(int isDeletedBySender) {
        IsDeletedBySender = isDeletedBySender;
    }

    public boolean isDeletedByReceiver() {
        return IsDeletedByReceiver == 1;
    }

    public void setIsDeletedByReceiver(int isDeletedByReceiver) {
        IsDeletedByReceiver = isDeletedByReceiver;
    }

    public boolean isOwner() {
        return IsOwner == 1;
    }

    public void setIsOwner(int isOwner) {
        IsOwner = isOwner;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public boolean isSent() {
        return isSent;
    }

    /**
     * Unlike the int-backed flags, isSent takes a boolean directly and is returned as stored.
     */
    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }
}
