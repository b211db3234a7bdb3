/*
 * Each outcome method receives the order's cpOrderID.
 */
package com.quicksdk.notifier;

/** Stand-in for QuickSDK's PayNotifier: the answer to pay. */
public interface PayNotifier {

    void onSuccess(String sdkOrderID, String cpOrderID, String extraParams);

    void onFailed(String cpOrderID, String code, String message);

    void onCancel(String cpOrderID);
}
