/*
 * Pairs a numeric user id with free-text description; both are stored and returned unchanged, and
 * the id reads 0 until set.
 */
package com.dratelio.model.Request;

public class WriteToUsModel {

    private int UserID;
    private String Description;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
