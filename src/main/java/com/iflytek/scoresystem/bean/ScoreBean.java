/*
 * One points-history entry with operation, date, signed amount and direction. It is parsed only
 * inside ScoreRowBean.rows.
 */
package com.iflytek.scoresystem.bean;

import java.lang.reflect.Type;

public class ScoreBean extends BaseBean{

    public ScoreBean(){}

    /**
     * Arguments map in order to operName, createDate, integral, operCode and inoutType.
     */
    public ScoreBean(String title,String time,String score,String code, String type){
        this.operName = title;
        this.createDate = time;
        this.integral = score;
        this.operCode = code;
        this.inoutType = type;
    }

    // 积分情况——积分明细
    // "operName":"发币积分",积分操作
    public String operName;
    // "createDate":"2016-04-02",
    public String createDate;
    // "integral":"+3"
    public String integral;
    public String operCode;
    //积分收入支出情况:1:收入,2:支出
    public String inoutType;

    /**
     * Null path and type: there is no endpoint of its own, only the row list.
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
