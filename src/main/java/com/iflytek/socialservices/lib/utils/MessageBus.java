/*
 * Holds a single Otto Bus, created when the class loads, that every caller shares.
 */
package com.iflytek.socialservices.lib.utils;

import com.squareup.otto.Bus;

/**
 * 全局唯一的事件总线
 */
public class MessageBus {
    private static final Bus BUS = new Bus();

    public static Bus getBusInstance() {
        return BUS;
    }
}
