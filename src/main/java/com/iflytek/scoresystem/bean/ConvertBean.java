/*
 * Holds one redeemed-order record with its dates, status flags, points used and pickup details.
 * The record appears as an element of ConvertRowBean.rows.
 */
package com.iflytek.scoresystem.bean;

import java.lang.reflect.Type;

public class ConvertBean extends BaseBean {

    /**
     * Leaves price at 0 and the pickup fields null.
     */
    public ConvertBean(String orderDate, int status,int expireStatus,String title) {
        this.orderDate = orderDate;
        this.status = status;
        this.expireStatus = expireStatus;
        name = title;
    }

    /**
     * The score argument goes into price; the title goes into name.
     */
    public ConvertBean(int score, String orderDate, int expireStatus, int status, String title) {
        this.price = score;
        this.orderDate = orderDate;
        this.expireStatus = expireStatus;
        this.status = status;
        name = title;
    }

    /**
     * The argument order differs from the field order: score is last and is stored into price.
     */
    public ConvertBean(String extractDate, String location, String productId, String orderId, String redeemCode, String name,
                       int status, int expireStatus, String orderDate, int score) {
        this.extractDate = extractDate;
        this.location = location;
        this.productId = productId;
        this.orderId = orderId;
        this.redeemCode = redeemCode;
        this.name = name;
        this.status = status;
        this.expireStatus = expireStatus;
        this.orderDate = orderDate;
        this.price = score;
    }

    public ConvertBean(){}

    public String extractDate;
    public String location;
    public String productId;
    public String orderId;
    public String redeemCode;
    public String name;
    public String orderDate;//"2016-07-14 16:30:02"
    public int status;//状态，0：核销中；1：核销成功
    public int expireStatus;// 0:正常，1：过期
    public int price;// 使用的积分数

    /**
     * Null path and type: this bean has no endpoint of its own and is only parsed inside a row
     * list.
     */
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public Type getClassType() {
        return null;
    }
}
