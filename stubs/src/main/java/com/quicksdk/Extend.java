/*
 * The device id is read from Settings.Secure.ANDROID_ID, so a test sets it there to fix the login
 * ids.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for QuickSDK's Extend: channel type 0, the device's ANDROID_ID, and no extend function
 * supported unless a test adds its id to {@link #supported}. Calls are logged; the callback of the
 * last call with one is kept, unanswered.
 */
public class Extend {

    private static final Extend INSTANCE = new Extend();

    public final Set<Integer> supported = new HashSet<>();
    public BaseCallBack callBack;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return 0;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isFunctionSupported(int functionId) {
        return supported.contains(functionId);
    }

    public void callFunction(Activity activity, int functionId) {
        QuickSDK.log("callFunction " + functionId);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack) {
        QuickSDK.log("callFunctionWithParamsCallBack " + functionId);
        this.callBack = callBack;
    }

    public void callPlugin(Activity activity, int pluginId, Object... params) {
        QuickSDK.log("callPlugin " + pluginId + " " + Arrays.toString(params));
    }
}
