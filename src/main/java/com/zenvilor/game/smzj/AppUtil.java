/*
 * Holds the last channel id set, in a static field. It reads as an empty string until the first
 * set.
 */
package com.zenvilor.game.smzj;

/** Keeps values that the game script reads. */
public class AppUtil {

    private static String sdkChildJava = "";

    /** The SDK's channel id. */
    public static void setSDKChildJava(String channelId) {
        sdkChildJava = channelId;
    }

    public static String getSDKChildJava() {
        return sdkChildJava;
    }
}
