/*
 * Store listing from endpoint "IMALL001", with a page of Good items and the total row count.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class StoreBO extends BaseBean {

    /**
     * Serializable list item whose price and quantity are strings; the getters return them without
     * change.
     */
    public static class Good implements Serializable {
        public String id;

        public String name;

        public String imageUrl;

        public String price;

        public String quantity;

        public String getImgUrl(){
            return imageUrl;
        }

        public String getTitle(){
            return name;
        }

        public String getScore(){
            return price;
        }

        public String getLeftCount(){
            return quantity;
        }
    }

    public List<Good> rows;

    public int totalRows;

    /**
     * The selector value is 1 here, while the other beans use 0.
     */
    public static final int WHITCH_PATH_FOR_GET_STROE = 0x1;

    @Override
    public String getPath() {
        // Both branches give "IMALL001", so the selector does not change the path.
        return getWhitchPath() == WHITCH_PATH_FOR_GET_STROE ? "IMALL001" : "IMALL001";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<StoreBO>() {
        }.getType();
    }
}
