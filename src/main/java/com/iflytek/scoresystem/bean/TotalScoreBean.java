/*
 * Total points balance from endpoint "INTE0001", held as a string.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TotalScoreBean extends BaseBean {

    public String integral;

    @Override
    public String getPath() {
        return "INTE0001";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<TotalScoreBean>() {
        }.getType();
    }
}
