/*
 * Nothing here assigns the two public fields, so both stay null until a caller sets them.
 */
package com.quicksdk.utility;

/** Stand-in for QuickSDK's AppConfig: the product key and code that the last init was given. */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public String productKey;
    public String productCode;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductCode() {
        return productCode;
    }
}
