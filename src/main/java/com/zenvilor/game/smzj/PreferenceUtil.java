/*
 * Each call writes one boolean and saves it with apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.zenvilor.game.smzj;

import android.content.Context;

/** Records kept in the SharedPreferences file "record". */
public class PreferenceUtil {

    public static void saveRecord(Context context, String key, boolean value) {
        context.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
