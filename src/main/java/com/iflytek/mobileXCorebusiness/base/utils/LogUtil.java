/*
 * Static pass-throughs to android.util.Log at info, warning and error levels; each call forwards
 * its tag, message and optional throwable unchanged.
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
