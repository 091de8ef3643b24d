/*
 * A Serializable bean of account and device details. A caller fills it through the setters, and
 * ApiClient.signUp posts it as JSON under the SIGNUP handle. Because it is Serializable, it can
 * also be put whole into a Bundle or an Intent extra.
 */
package com.evvodor.dotgame_fa.common.model;

import java.io.Serializable;

/**
 * Registers a player: type 1 signed in with Google, type 2 a guest.
 */
public class SignUpRequset implements Serializable {
    /**
     * String fields that are never set stay null, and how they appear in the JSON is decided by
     * AppUtils.toJson.
     */
    private String email;
    private String name;
    private String username;
    private String profileImage;
    /**
     * An int with no default, so a request whose type is never set carries 0, which is neither of
     * the two types named above.
     */
    private int userType;
    private String imei;
    private String model;
    private String brand;
    private int avatar;
    /**
     * Held as a whole number, so a version must be converted to an int before setOsVersion is
     * called.
     */
    private int osVersion;
    private String deviceId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
