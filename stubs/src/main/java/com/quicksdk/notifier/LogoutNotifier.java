/*
 * A caller must implement both outcome methods.
 */
package com.quicksdk.notifier;

/** Stand-in for QuickSDK's LogoutNotifier: the answer to logout. */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String code, String message);
}
