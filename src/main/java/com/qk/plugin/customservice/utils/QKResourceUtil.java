/*
 * getRawId and getDrawableId only fix the resource type, "raw" or "drawable", for getId, which
 * searches with Resources.getIdentifier under the context's own package name.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;

/** Looks up a resource of the app's own package by its name; 0 when there is none. */
public class QKResourceUtil {

    public static int getRawId(Context context, String name) {
        return getId(context, name, "raw");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
