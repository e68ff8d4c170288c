/*
 * Holds one user's account data: name, email, mobile, city, state, password, role, social-login
 * IDs, image URL, several status flags, trial state and period, an OTP, and plan and region flags.
 * Most fields have a plain getter and setter, but nine have only a getter, so no method here ever
 * changes them. Because the class is Serializable and no field is transient, every field, Password
 * and OTP included, is written whenever an instance is serialized.
 */
package com.dratelio.model.Response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing a member changes it, and instances serialized before that change then fail to read
 * back.
 */
public class LoginDetailsResponse implements Serializable {

    private String City;
    private String Email;
    private String FirstName;
    private String LastName;
    private String Mobile;
    private String Password;
    private int RoleID;
    private int UserID;
    private String UserImageUrl;
    private String FbID;
    private String GoogleID;
    private boolean isAndroid;
    private boolean IsEnable;
    private boolean IsSocial;
    private boolean IsVerified;
    private  String RoleName;
    private String State;
    private boolean IsTrialActive;
    private int TimePeriod;
    private String OTP;
    private boolean havePlans;
    private boolean IsIndianUser;



    public boolean isIndianUser() {
        return IsIndianUser;
    }

    public void setIndianUser(boolean indianUser) {
        IsIndianUser = indianUser;
    }

    /**
     * Boolean setters drop the Is prefix: setTrialActive writes IsTrialActive, just as
     * setIndianUser writes IsIndianUser.
     */
    public void setTrialActive(boolean trialActive) {
        IsTrialActive = trialActive;
    }

    public boolean isHavePlans() {
        return havePlans;
    }

    public void setHavePlans(boolean havePlans) {
        this.havePlans = havePlans;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserImageUrl() {
        return UserImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        UserImageUrl = userImageUrl;
    }

    /**
     * Of the getters from here to getTimePeriod, all but isTrialActive read fields that have no
     * setter: FbID, GoogleID, isAndroid, IsEnable, IsSocial, IsVerified, RoleID, RoleName and
     * TimePeriod keep null, false or 0 unless written by means outside these methods.
     */
    public String getFbID() {
        return FbID;
    }

    public String getGoogleID() {
        return GoogleID;
    }

    public boolean isAndroid() {
        return isAndroid;
    }

    public boolean isEnable() {
        return IsEnable;
    }

    public boolean isSocial() {
        return IsSocial;
    }

    public boolean isVerified() {
        return IsVerified;
    }

    public int getRoleID() {
        return RoleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public boolean isTrialActive() {
        return IsTrialActive;
    }

    public int getTimePeriod() {
        return TimePeriod;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }
}
