/*
 * Holds one news item: title, description, a string ID, a date, two image strings, link strings,
 * view-more text and link, a payment string and an int website-link value. All values are stored
 * and returned as given.
 */
package com.dratelio.model.Response;

public class GetNewsDetailsDetailsResponse {

    private String Title;
    private String Description;
    /**
     * The ID is a String, not a number, so any comparison has to be done on the text.
     */
    private String ID;
    private String CreatedDate;
    private String ImageUrl;
    /**
     * IsForPayment is a String, not a boolean, and has two accessor pairs: getIsForPayment with
     * setIsForPayment, and isForPayment with setForPayment. All four read or write this one field,
     * so a value set through either setter is seen by both getters.
     */
    private String IsForPayment;
    private String origial;
    private String Image;
    private String BlogURL;

    private String ViewMoreText;
    private String ViewMoreURL;

    public String getIsForPayment() {
        return IsForPayment;
    }

    public void setIsForPayment(String isForPayment) {
        IsForPayment = isForPayment;
    }

    public String getViewMoreText() {
        return ViewMoreText;
    }

    public void setViewMoreText(String viewMoreText) {
        ViewMoreText = viewMoreText;
    }

    public String getViewMoreURL() {
        return ViewMoreURL;
    }

    public void setViewMoreURL(String viewMoreURL) {
        ViewMoreURL = viewMoreURL;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getBlogURL() {
        return BlogURL;
    }

    public void setBlogURL(String blogURL) {
        BlogURL = blogURL;
    }

    public String getOrigial() {
        return origial;
    }

    public void setOrigial(String origial) {
        this.origial = origial;
    }

    /**
     * Declared among the methods; it is an int read and written raw, with no boolean view.
     */
    private int IsSetWebsiteLink;

    public int getIsSetWebsiteLink() {
        return IsSetWebsiteLink;
    }

    public void setIsSetWebsiteLink(int isSetWebsiteLink) {
        IsSetWebsiteLink = isSetWebsiteLink;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Despite the is prefix, this returns the String field, not a boolean.
     */
    public String isForPayment() {
        return IsForPayment;
    }

    public void setForPayment(String forPayment) {
        this.IsForPayment = forPayment;
    }
}
