/*
 * Each login makes a new random token, so only the uid and the name are predictable.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's User: login answers a guest made from the device id, logout answers
 * success, and the role info is kept.
 */
public class User {

    private static final User INSTANCE = new User();

    public GameRoleInfo gameRoleInfo;
    public boolean createRole;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        String deviceId = Extend.getInstance().getDeviceID(activity);
        QuickSDK.getInstance().loginNotifier.onSuccess(
                new UserInfo(deviceId, "guest-" + deviceId, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean create) {
        gameRoleInfo = info;
        createRole = create;
    }
}
