package com.dratelio.model.Request;

/**
 * Display data for a chat entry: a user name, a time as text and an image resource ID.
 */
public class ChatResponse {
    private String UserName;
    /**
     * Held as text exactly as set, and nothing here parses or formats it.
     */
    private String Time;
    /**
     * The only field starting lower-case, so a name-based serializer would emit it as imageResId.
     */
    private int imageResId;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
