/*
 * One shop item for the list endpoint "IMALL002", which parses into an ArrayList of these beans.
 * Its getters give display names for the server fields imageUrl, name, price and quantity.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GoodsBean extends BaseBean {

    public String id;
    private String imageUrl;
    private String name;
    private String price;
    private String quantity;

    /**
     * The display names in the arguments map to server fields: title goes to name, score to price
     * and leftCount to quantity.
     */
    public GoodsBean(String id, String imgUrl, String title, String score, String leftCount) {
        this.id = id;
        this.imageUrl = imgUrl;
        this.name = title;
        this.price = score;
        this.quantity = leftCount;
    }

    public GoodsBean(){}

    public String getImgUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return name;
    }

    /**
     * Returns the raw price string with no sign or unit added.
     */
    public String getScore() {
        return price;
    }

    public String getLeftCount() {
        return quantity;
    }

    @Override
    public String getPath() {
        return "IMALL002";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<ArrayList<GoodsBean>>() {
        }.getType();
    }
}
