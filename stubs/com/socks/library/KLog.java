// Stand-in for the KLog logging library (com.socks.library.KLog): only the members this app calls.
package com.socks.library;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Writes straight to android.util.Log. KLog adds the caller's class, method and line to each
 * message and can turn logging off through KLog.init.
 */
public final class KLog {
    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void json(String json) {
        json(DEFAULT_TAG, json);
    }

    /**
     * Logs the text pretty-printed when it is JSON, as it is otherwise.
     */
    public static void json(String tag, String json) {
        if (TextUtils.isEmpty(json)) {
            d(tag, "Empty/Null json content");
            return;
        }
        String text;
        try {
            JsonElement element = JsonParser.parseString(json);
            text = new GsonBuilder().setPrettyPrinting().create().toJson(element);
        } catch (RuntimeException e) {
            text = json;
        }
        d(tag, text);
    }
}
