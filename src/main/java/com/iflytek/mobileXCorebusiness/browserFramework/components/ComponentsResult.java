/*
 * Immutable status-and-message pair that is turned into JSON only when toString is called, which
 * is how page script receives it.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

import com.google.gson.JsonObject;

/**
 * 组件执行结果，以 JSON 文本 {"status":..., "message":...} 返回给页面脚本
 */
public class ComponentsResult {

    public static final String STATUS_OK = "OK";

    private final String status;

    private final String message;

    /**
     * Default success result, which serializes as {"status":"OK","message":""}.
     */
    public ComponentsResult() {
        this(STATUS_OK, "");
    }

    public ComponentsResult(String status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json.toString();
    }
}
