/*
 * A caller must implement both outcome methods.
 */
package com.quicksdk.notifier;

/** Stand-in for QuickSDK's ExitNotifier: the answer to exit. */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String code, String message);
}
