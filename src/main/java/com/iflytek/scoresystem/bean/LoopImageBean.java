/*
 * One carousel entry with image, link and product id; endpoint "IMALL006" returns a list of these.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LoopImageBean extends BaseBean {

    public String name;

    public String linkUrl;

    public String imageUrl;

    public String productId;

    @Override
    public String getPath() {
        return "IMALL006";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<List<LoopImageBean>>() {
        }.getType();
    }
}
