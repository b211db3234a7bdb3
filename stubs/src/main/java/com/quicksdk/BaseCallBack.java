/*
 * Both answers take any number of arguments, including none.
 */
package com.quicksdk;

/** Stand-in for QuickSDK's BaseCallBack: the answer of an extend function. */
public interface BaseCallBack {

    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
