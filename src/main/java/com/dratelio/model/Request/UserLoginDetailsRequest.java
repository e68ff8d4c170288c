/*
 * Carries the data for one login or sign-up request: name and contact fields, a password or OTP,
 * social-login ids, login-kind flags and a set of device description strings. Every field is
 * private and is stored and returned exactly as given, with no checks or conversions. The class
 * implements Serializable, and every field here is a String, boolean or int, so an instance can
 * pass through Java serialization.
 */
package com.dratelio.model.Request;

import java.io.Serializable;

public class UserLoginDetailsRequest implements Serializable {

    private String LastName;
    private String Email;
    private String Password;
    private String Mobile;
    private String FirstName;
    private String City;
    /**
     * Boolean fields like this one default to false and String fields to null when no caller sets
     * them, so an unset flag reads as no.
     */
    private boolean IsAppChange;
    private String DeviceID;
    private String Host;
    private String Hardware;
    private String AppVersion;
    /**
     * This field and the other device strings around it (Host, Hardware, Brand, Model, Serial and
     * so on) hold whatever the caller sets; the class never reads them from the device itself.
     */
    private String AndroidDeviceInfoUser;
    private String Brand;
    private String AndroidDeviceInfoID;
    private String DeviceUDID;
    private String Release;
    private boolean IsSocial;
    private String Device;
    /**
     * Held as a String, so leading zeros in a code are kept. It is separate from Password, and the
     * class does not check that either one is set.
     */
    private String OTP;
    private String UserImageUrl;
    private String Unknown;
    private String FbID;
    private String OSVersion;
    private String GoogleID;
    private boolean IsIndianUser;
    private boolean IsAdmin;
    private String Manufacturer;
    private String Display;
    private boolean IsPaidApp;
    private boolean IsAndroid;
    /**
     * Reads 0 until it is set. The class gives 0 no special meaning.
     */
    private int UserID;
    private boolean IsSendOTPForVerification;
    private String Serial;
    private boolean IsDeviceChange;
    private String Model;
    private String Product;
    private String State;
    /**
     * Unlike the fields around it, this name starts in lower case. With isFbLogin and isGplusLogin
     * further down, it is one of three login-kind flags, and nothing in this class stops more than
     * one of them from being true.
     */
    private boolean isBasicLogin;

    private String ParentReferralCode;

    /**
     * Boolean accessors here use two naming patterns: isAdmin pairs with setAdmin, but
     * isBasicLogin pairs with setIsBasicLogin. Code that maps accessors to property names by the
     * JavaBeans rules would derive a different setter name for each pattern, so keep each pair as
     * it is when renaming.
     */
    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public String getParentReferralCode() {
        return ParentReferralCode;
    }

    public void setParentReferralCode(String parentReferralCode) {
        ParentReferralCode = parentReferralCode;
    }

    public boolean isIndianUser() {
        return IsIndianUser;
    }

    public void setIndianUser(boolean indianUser) {
        IsIndianUser = indianUser;
    }

    public boolean isSendOTPForVerification() {
        return IsSendOTPForVerification;
    }

    public void setSendOTPForVerification(boolean sendOTPForVerification) {
        IsSendOTPForVerification = sendOTPForVerification;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public boolean isPaidApp() {
        return IsPaidApp;
    }

    public void setPaidApp(boolean paidApp) {
        IsPaidApp = paidApp;
    }

    public String getAndroidDeviceInfoID() {
        return AndroidDeviceInfoID;
    }

    public void setAndroidDeviceInfoID(String androidDeviceInfoID) {
        AndroidDeviceInfoID = androidDeviceInfoID;
    }

    public boolean isAppChange() {
        return IsAppChange;
    }

    public void setAppChange(boolean appChange) {
        IsAppChange = appChange;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    /**
     * The parameter has the field's exact name, so the this prefix is what makes the assignment
     * reach the field. Without it the parameter would be assigned to itself and the field would
     * stay null.
     */
    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getRelease() {
        return Release;
    }

    public void setRelease(String release) {
        Release = release;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDisplay() {
        return Display;
    }

    public void setDisplay(String display) {
        Display = display;
    }

    public String getUnknown() {
        return Unknown;
    }

    public void setUnknown(String unknown) {
        Unknown = unknown;
    }

    public String getHardware() {
        return Hardware;
    }

    public void setHardware(String hardware) {
        Hardware = hardware;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getAndroidDeviceInfoUser() {
        return AndroidDeviceInfoUser;
    }

    public void setAndroidDeviceInfoUser(String androidDeviceInfoUser) {
        AndroidDeviceInfoUser = androidDeviceInfoUser;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public boolean isAndroid() {
        return IsAndroid;
    }

    public void setAndroid(boolean android) {
        IsAndroid = android;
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

    /**
     * These are declared here among the methods rather than with the other fields, which changes
     * nothing. Both default to false.
     */
    private boolean isFbLogin;
    private boolean isGplusLogin;

    public boolean isBasicLogin() {
        return isBasicLogin;
    }

    public void setIsBasicLogin(boolean isBasicLogin) {
        this.isBasicLogin = isBasicLogin;
    }

    public boolean isFbLogin() {
        return isFbLogin;
    }

    public void setIsFbLogin(boolean isFbLogin) {
        this.isFbLogin = isFbLogin;
    }

    public boolean isGplusLogin() {
        return isGplusLogin;
    }

    public void setIsGplusLogin(boolean isGplusLogin) {
        this.isGplusLogin = isGplusLogin;
    }

    /**
     * The class declares no getter for FbID or GoogleID, so other code cannot read these values
     * back through a method of this class.
     */
    public void setFbID(String fbID) {
        FbID = fbID;
    }

    public void setGoogleID(String googleID) {
        GoogleID = googleID;
    }

    public String getUserImageUrl() {
        return UserImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        UserImageUrl = userImageUrl;
    }

    /**
     * Kept apart from isFbLogin and isGplusLogin: setting one flag never changes the others.
     */
    public boolean isSocial() {
        return IsSocial;
    }

    public void setIsSocial(boolean isSocial) {
        IsSocial = isSocial;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public boolean isDeviceChange() {
        return IsDeviceChange;
    }

    /**
     * Stored as given, like IsAppChange. The class never works this flag out from DeviceID or
     * AppVersion.
     */
    public void setIsDeviceChange(boolean isDeviceChange) {
        IsDeviceChange = isDeviceChange;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public String getDeviceUDID() {
        return DeviceUDID;
    }

    public void setDeviceUDID(String deviceUDID) {
        DeviceUDID = deviceUDID;
    }
}
