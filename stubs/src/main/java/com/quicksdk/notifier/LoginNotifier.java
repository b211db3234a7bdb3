/*
 * A caller must implement all three outcome methods.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for QuickSDK's LoginNotifier: the answer to login. */
public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
