/*
 * A caller must implement both outcome methods.
 */
package com.quicksdk.notifier;

/** Stand-in for QuickSDK's InitNotifier: the answer to init. */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
