/*
 * Builds each message as a map, turns it into a JSONObject and passes its text to
 * ScriptEngine.onNativeMessage. reportResult and reportError both go through reportResultWithData,
 * while reportEvent sends a message whose only key is "event".
 */
package com.zenvilor.game.smzj;

import com.zenvilor.game.engine.ScriptEngine;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each result and event to the game script as one JSON message: {"type", "code", "msg"},
 * with "data" where given, or {"event"}.
 */
public class ResultReporter {

    public static void reportResult(String type, int code, String msg) {
        reportResultWithData(type, code, msg, null);
    }

    public static void reportResultWithData(String type, int code, String msg, String data) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("code", code);
        message.put("msg", msg);
        // Without data, the key is left out of the message altogether.
        if (data != null) {
            message.put("data", data);
        }
        ScriptEngine.onNativeMessage(new JSONObject(message).toString());
    }

    /** Reported as type "error" with code -1 and the exception as its message. */
    public static void reportError(Exception e) {
        // Throwable.toString gives the class name, then ": " and the message, e.g.
        // "java.lang.Exception: invalid param", and the tests match on that text.
        reportResult("error", -1, e.toString());
    }

    public static void reportEvent(String name) {
        ScriptEngine.onNativeMessage(new JSONObject(Collections.singletonMap("event", name)).toString());
    }
}
