/*
 * Carries a notification ID and a read flag, which default to 0 and false.
 */
package com.dratelio.model.Request;

public class GetPastNotificationListRequest {
    private int NotificationID;
    private boolean IsRead;

    /**
     * The accessor names drop the Is prefix that the field keeps, so isRead and setRead map to
     * IsRead.
     */
    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    public int getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(int notificationID) {
        NotificationID = notificationID;
    }
}
