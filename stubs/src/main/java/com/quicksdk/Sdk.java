/*
 * Every method logs its name under "QuickSDK" first, so tests can count init calls even while
 * initPending withholds the answer.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.utility.AppConfig;

/**
 * Stand-in for QuickSDK's Sdk: init keeps the key and code for AppConfig and answers success, unless
 * a test sets {@link #initPending}; exit answers success, and the lifecycle calls are only logged.
 */
public class Sdk {

    private static final Sdk INSTANCE = new Sdk();

    /** Init gets no answer, as while the SDK is still at work; only a test sets it. */
    public boolean initPending;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productKey, String productCode) {
        QuickSDK.log("init");
        AppConfig.getInstance().productKey = productKey;
        AppConfig.getInstance().productCode = productCode;
        if (!initPending) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        QuickSDK.log("exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        QuickSDK.log("onCreate");
    }

    public void onNewIntent(Intent intent) {
        QuickSDK.log("onNewIntent");
    }

    public void onRestart(Activity activity) {
        QuickSDK.log("onRestart");
    }

    public void onStart(Activity activity) {
        QuickSDK.log("onStart");
    }

    public void onResume(Activity activity) {
        QuickSDK.log("onResume");
    }

    public void onPause(Activity activity) {
        QuickSDK.log("onPause");
    }

    public void onStop(Activity activity) {
        QuickSDK.log("onStop");
    }

    public void onDestroy(Activity activity) {
        QuickSDK.log("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuickSDK.log("onActivityResult " + requestCode + " " + resultCode);
    }
}
