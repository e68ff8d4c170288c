/*
 * Holds one row of a chat list: the user's ID, name, image URL, last message, time stamp, date,
 * plan name and a seen flag. Each value is returned as stored except the seen flag, which becomes
 * a boolean when read.
 */
package com.dratelio.model.Response;

public class UserChatResponse {

    private int UserID;
    private int IsSeen;
    private String Name;
    private String ImageUrl;
    /**
     * TimeStamp and Date are plain strings; nothing here parses or checks them.
     */
    private String TimeStamp;
    private String Message;
    private String Date;
    private String PlanName;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    /**
     * True only when the stored int is exactly 1, so after setIsSeen(0) or setIsSeen(2) this
     * returns false.
     */
    public boolean getIsSeen() {
        return IsSeen == 1;
    }

    public void setIsSeen(int isSeen) {
        IsSeen = isSeen;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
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

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }
}
