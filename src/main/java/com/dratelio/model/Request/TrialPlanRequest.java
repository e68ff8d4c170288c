/*
 * Holds a device ID string for a trial plan request, which is null until set.
 */
package com.dratelio.model.Request;

public class TrialPlanRequest {

    private String DeviceID;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
