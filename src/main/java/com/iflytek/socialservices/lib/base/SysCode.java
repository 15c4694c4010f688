/*
 * Holds one mutable static switch and fixed constants, read as globals.
 */
package com.iflytek.socialservices.lib.base;

/**
 * 全局常量与开关
 */
public class SysCode {
    /**
     * 请求是否加密（k/d），由宿主配置决定
     */
    public static boolean IS_SECURITY = false;

    public static final int REQUEST_POST = 1;
}
