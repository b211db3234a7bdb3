/*
 * The notifiers stay null until set, and the other classes call them directly. So they must be set
 * before Sdk, User or Payment are used. Each setter returns this, so the calls can be chained.
 */
package com.quicksdk;

import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for QuickSDK, a login and payment service that is not rebuilt here: it keeps the
 * notifiers that the game sets, through which the other stand-ins answer, and shows no exit dialog
 * of its own unless a test sets {@link #showExitDialog}.
 */
public class QuickSDK {

    private static final QuickSDK INSTANCE = new QuickSDK();

    public boolean showExitDialog;
    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    /** Each call that the stand-ins take is logged under the tag "QuickSDK". */
    static void log(String call) {
        Log.d("QuickSDK", call);
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setIsLandScape(boolean landScape) {
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }
}
