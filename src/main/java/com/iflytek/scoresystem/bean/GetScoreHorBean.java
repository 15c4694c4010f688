/*
 * Groups GetScoreBean tasks under one category for display; it has no endpoint or type of its own.
 */
package com.iflytek.scoresystem.bean;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetScoreHorBean extends BaseBean{
    public String cate;
    public String cateCode;
    public int index;
    /**
     * Starts empty rather than null, so callers can add children straight away.
     */
    public ArrayList<GetScoreBean> children = new ArrayList<>();

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public Type getClassType() {
        return null;
    }
}
