/*
 * Carries the ID of a test notification, stored as given and 0 when never set.
 */
package com.dratelio.model.Request;

public class NotificationSuccessRequest {
    private int TestNotificationID;

    public int getTestNotificationID() {
        return TestNotificationID;
    }

    public void setTestNotificationID(int testNotificationID) {
        TestNotificationID = testNotificationID;
    }
}
