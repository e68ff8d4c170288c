/*
 * Carries the current and new password set through two setters; it has no getters, so its values
 * are read only through its fields.
 */
package com.dratelio.model.Request;

/**
 * Body of mobileuser/savepassword.
 */
public class ChangePasswordRequest {

    private String CurrentPassword;
    private String NewPassword;

    public void setCurrentPassword(String currentPassword) {
        CurrentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
