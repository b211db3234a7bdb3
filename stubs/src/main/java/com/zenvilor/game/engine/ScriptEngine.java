/*
 * The message is only logged, never forwarded.
 */
package com.zenvilor.game.engine;

import android.util.Log;

/**
 * Stand-in for the game engine's script side, which is not rebuilt here: it logs each message that
 * ResultReporter hands to the script, under the tag "ScriptEngine".
 */
public class ScriptEngine {

    public static void onNativeMessage(String message) {
        Log.i("ScriptEngine", message);
    }
}
