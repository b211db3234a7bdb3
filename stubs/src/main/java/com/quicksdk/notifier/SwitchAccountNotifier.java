/*
 * A caller must implement all three outcome methods.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for QuickSDK's SwitchAccountNotifier: an account switch made in the SDK. */
public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
