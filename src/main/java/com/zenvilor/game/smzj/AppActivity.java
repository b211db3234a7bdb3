/*
 * Routes events from the game script to the game activity that was created last. onCreate records
 * the instance in a static field, and onScriptEvent posts each event to that instance's UI thread.
 * The event is parsed there and handed to the subclass's processScriptEvents.
 */
package com.zenvilor.game.smzj;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. The game script sends its events through {@link #onScriptEvent(String)};
 * each one reaches {@link #processScriptEvents(JSONObject)} of the running activity.
 */
public abstract class AppActivity extends Activity {

    /**
     * This is only assigned in onCreate, so before the first onCreate it is null and onScriptEvent
     * throws. A destroyed activity stays here until another one is created.
     */
    private static AppActivity running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
    }

    /**
     * Called by the game script with one event as JSON text, on the UI thread of the running
     * activity. Text that does not parse arrives as null.
     */
    public static void onScriptEvent(final String json) {
        // The field is read once into a local, so the posted runnable works on this same activity
        // even if another one is created before it runs.
        final AppActivity activity = running;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject paramData;
                try {
                    paramData = new JSONObject(json);
                } catch (JSONException e) {
                    paramData = null;
                }
                activity.processScriptEvents(paramData);
            }
        });
    }

    protected abstract void processScriptEvents(JSONObject paramData);
}
