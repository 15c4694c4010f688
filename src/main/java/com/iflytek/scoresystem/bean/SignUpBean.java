/*
 * Response to the sign-in call "INTE0004", carrying the points awarded, a result code and a
 * success flag.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SignUpBean extends BaseBean {
    public String operIntegral;
    public String resultCode;
    public boolean isSuccess;
    @Override
    public String getPath() {
        return "INTE0004";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<SignUpBean>() {}.getType();
    }
}
