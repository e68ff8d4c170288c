/*
 * Holds one fundamental report item: an id, like count, title, description, image and PDF strings,
 * string dates, and an enable flag kept as an int but read as a boolean.
 */
package com.dratelio.model.Response;

import java.io.Serializable;

public class FundamentalReportsDataResponse implements Serializable {

    private int FundamentalID;
    private int Likes;
    private String Title;
    private String Image;
    private String PDF;
    /**
     * Only 1 makes isEnable return true; 0 or any other number reads as false. No getter returns
     * the raw int.
     */
    private int IsEnable;
    private String Description;

    /**
     * Both dates stay strings, with no parsing or format check.
     */
    private String CreatedDate;
    private String ModifiedDate;

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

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

    public int getFundamentalID() {
        return FundamentalID;
    }

    public void setFundamentalID(int fundamentalID) {
        FundamentalID = fundamentalID;
    }

    public String getPDF() {
        return PDF;
    }

    /**
     * The parameter shares the field's name, so the this prefix is what stores the value in the
     * field.
     */
    public void setPDF(String PDF) {
        this.PDF = PDF;
    }
}
