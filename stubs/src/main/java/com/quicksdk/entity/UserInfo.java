/*
 * Holds the constructor's three values unchanged; nothing can alter them later.
 */
package com.quicksdk.entity;

/** Stand-in for QuickSDK's UserInfo: a signed-in user. */
public class UserInfo {

    private final String uid;
    private final String userName;
    private final String token;

    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    /** The stand-in has no platform of its own: the platform uid is the uid. */
    public String getPlatformUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
