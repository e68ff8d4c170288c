/*
 * Holds one notification: integer IDs for the notification, a call and a news item, a Key value,
 * IsPast and IsRead stored as ints, text for message, image URL, type, date and a view-more link,
 * and two boolean flags. Each boolean flag has two getter-setter pairs that read and write the
 * same field, so a value set through either name is seen through both.
 */
package com.dratelio.model.Response;

public class NotificationInnerData {
    private int NotificationID;
    private int CallID;
    private int NewsID;
    private int Key;
    /**
     * IsPast and IsRead stay ints and their getters return the raw number; no method here turns
     * them into booleans.
     */
    private int IsPast;
    private int IsRead;
    /**
     * These String fields are declared together on one line; each starts as null until its setter
     * is called.
     */
    private String Message, ImageUrl, NotificationType, CreatedDate,ViewMoreText,ViewMoreURL;
    private boolean IsSetWebsiteLink, IsReport;

    /**
     * isSetWebsiteLink/setSetWebsiteLink and getIsSetWebsiteLink/setIsSetWebsiteLink all touch
     * IsSetWebsiteLink: after setIsSetWebsiteLink(true), isSetWebsiteLink() also returns true.
     */
    public boolean isSetWebsiteLink() {
        return IsSetWebsiteLink;
    }

    public void setSetWebsiteLink(boolean setWebsiteLink) {
        IsSetWebsiteLink = setWebsiteLink;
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

    /**
     * isReport/setReport and getIsReport/setIsReport likewise share the single IsReport field.
     */
    public boolean isReport() {
        return IsReport;
    }

    public void setReport(boolean report) {
        IsReport = report;
    }

    public boolean getIsSetWebsiteLink() {
        return IsSetWebsiteLink;
    }

    public void setIsSetWebsiteLink(boolean isSetWebsiteLink) {
        IsSetWebsiteLink = isSetWebsiteLink;
    }

    public boolean getIsReport() {
        return IsReport;
    }

    public void setIsReport(boolean isReport) {
        IsReport = isReport;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public int getCallID() {
        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public int getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(int notificationID) {
        NotificationID = notificationID;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }

    public int getIsPast() {
        return IsPast;
    }

    public void setIsPast(int isPast) {
        IsPast = isPast;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }
}
