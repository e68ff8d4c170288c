/*
 * Holds the OTP, numeric user id and mobile number for one verification request, plus a paid-app
 * flag; it has setters only and no getters.
 */
package com.dratelio.model.Request;

public class VerificationRequest {

    private String OTP;
    private int UserID;
    private String Mobile;
    private boolean IsPaidApp;

    public void setPaidApp(boolean paidApp) {
        IsPaidApp = paidApp;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
