/*
 * Detail of one gift for endpoint "IMALL003", covering price, stock, pickup place and date, and
 * state flags.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GiftDetailBO extends BaseBean {

    /**
     * Both getPath and getClassType answer only for selector 0 and return null otherwise.
     */
    public static final int WHITCH_PATH_FOR_GIFTSDETAIL = 0;

    public String id;

    public String name;

    public String imageUrl;

    /**
     * Points cost, as an int; in GoodsBean the same value is a String.
     */
    public int price;

    public String description;

    public int status;// 实物状态，0：领用中；1：领用成功
    public int expireStatus;// 过期状态，0：不过期；1：过期
    /**
     * Tells whether the gift can be exchanged now, apart from its status and expiry flags.
     */
    public int exchangeStatus;// 0:不可以兑换；1：可以兑换

    public String availableDate;

    public String location;

    public String extractDate;

    /**
     * Remaining stock count.
     */
    public int quantity;

    @Override
    public String getPath() {
        return WHITCH_PATH_FOR_GIFTSDETAIL == getWhitchPath() ? "IMALL003" : null;
    }

    @Override
    public Type getClassType() {
        return WHITCH_PATH_FOR_GIFTSDETAIL == getWhitchPath() ?
                new TypeToken<GiftDetailBO>() {
                }.getType() : null;
    }
}
