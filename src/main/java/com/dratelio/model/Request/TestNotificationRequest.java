/*
 * Holds one instant flag, false by default, with accessors isInstant and setInstant.
 */
package com.dratelio.model.Request;

public class TestNotificationRequest {
    private boolean IsInstant;

    public boolean isInstant() {
        return IsInstant;
    }

    public void setInstant(boolean instant) {
        IsInstant = instant;
    }
}
