/*
 * Pairs a list of notification items with a separate count. The count is stored on its own and
 * never taken from the list size, so the two can differ.
 */
package com.dratelio.model.Response;

import java.util.ArrayList;

public class GetPastNotificationListResponse
{
    private ArrayList<NotificationInnerData> NotificationArray;
    private int count;

    public ArrayList<NotificationInnerData> getNotificationArray() {
        return NotificationArray;
    }

    public void setNotificationArray(ArrayList<NotificationInnerData> notificationArray) {
        NotificationArray = notificationArray;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
