/*
 * Result of registration call "PARTY1001". It extends the library BaseBean directly, so the local
 * "ver" parameter is not added.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ResultRegisterBO extends com.iflytek.socialservices.lib.base.BaseBean {

    public String state;

    public String reason;

    public String firstLanding;// 只对领优惠券的接口有效，"1"表示首次成为居民参与活动，"2"表示成为会员后参加活动

    @Override
    public String getPath() {
        return "PARTY1001";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<ResultRegisterBO>() {
        }.getType();
    }

    /**
     * Prints state and reason only; firstLanding is left out.
     */
    @Override
    public String toString() {
        return "ResultRegisterBO{" +
                "state='" + state + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
