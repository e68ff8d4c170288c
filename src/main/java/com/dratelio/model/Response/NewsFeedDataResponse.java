/*
 * Holds one news feed entry: an integer ID, title, two image strings, creation date, a payment
 * flag, a blog URL and a view-more link with its label. Every field is stored and returned
 * unchanged, and nothing here parses the dates or URLs.
 */
package com.dratelio.model.Response;

public class NewsFeedDataResponse {
    private int ID;
    private String Title;
    private String Image;
    private String ImageUrl;
    private String CreatedDate;
    private boolean IsForPayment;
    private String BlogURL;
    /**
     * Unlike IsForPayment, this flag is an int, and getIsSetWebsiteLink returns the raw value with
     * no conversion to boolean, so callers decide which numbers count as set.
     */
    private int IsSetWebsiteLink;
    private String ViewMoreURL;
    private String ViewMoreText;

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

    public int getIsSetWebsiteLink() {
        return IsSetWebsiteLink;
    }

    public void setIsSetWebsiteLink(int isSetWebsiteLink) {
        IsSetWebsiteLink = isSetWebsiteLink;
    }

    public String getBlogURL() {
        return BlogURL;
    }

    public void setBlogURL(String blogURL) {
        BlogURL = blogURL;
    }

    /**
     * The getter uses the isX form and the setter drops the Is prefix: setForPayment writes
     * IsForPayment.
     */
    public boolean isForPayment() { return IsForPayment; }

    public void setForPayment(boolean forPayment) {
        IsForPayment = forPayment;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
