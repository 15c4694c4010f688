/*
 * Converts a parameter map into a Gson JsonObject by serializing it to a JSON tree.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class CommUtil {

    /**
     * 把参数表转成 JsonObject，键的顺序不变
     */
    public static JsonObject changeJson(Map<String, ?> map) {
        return new Gson().toJsonTree(map).getAsJsonObject();
    }
}
