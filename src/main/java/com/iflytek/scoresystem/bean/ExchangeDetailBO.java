/*
 * Request and response for one exchange detail, keyed by redeem and exchange codes.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ExchangeDetailBO extends BaseBean {

    public static final int WHICH_PATH_FOR_EXCHANGEDETAIL = 0;

    public String redeemCode;
    public String exchangeCode;

    @Override
    public String getPath() {
        // Both path and type are set only for selector 0; other selectors get null for both.
        return WHICH_PATH_FOR_EXCHANGEDETAIL == getWhitchPath() ? "IMALL005" : null;
    }

    @Override
    public Type getClassType() {
        return WHICH_PATH_FOR_EXCHANGEDETAIL == getWhitchPath() ? new TypeToken<ExchangeDetailBO>() {
        }.getType() : null;
    }
}
