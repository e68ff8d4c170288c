/*
 * Holds one analyst view item: an id and like count, title, description and image strings,
 * creation and change dates, and an enable flag stored as an int.
 */
package com.dratelio.model.Response;

import java.io.Serializable;

public class AnalystViewDataResponse implements Serializable {

    private int AnalystID;
    private int Likes;

    /**
     * Stored as an int but read as a boolean through isEnable.
     */
    private int IsEnable;
    private String Title;
    private String Description;
    private String Image;
    /**
     * Both dates are kept as strings, with no parsing or format check.
     */
    private String CreatedDate;
    private String ModifiedDate;

    public int getAnalystID() {
        return AnalystID;
    }

    public void setAnalystID(int analystID) {
        AnalystID = analystID;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    /**
     * Only the value 1 counts as enabled: 1 gives true, while 0, 2 or -1 all give false. No getter
     * returns the raw int.
     */
    public boolean isEnable() {
        return IsEnable == 1;
    }

    public void setIsEnable(int isEnable) {
        IsEnable = isEnable;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
