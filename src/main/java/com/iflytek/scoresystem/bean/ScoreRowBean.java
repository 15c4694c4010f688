/*
 * Paged points history from endpoint "INTE0002": rows of ScoreBean plus total, page count, current
 * page and page size.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ScoreRowBean extends BaseBean {
    public List<ScoreBean> rows;

    public int totalRows;

    public int totalPages;

    public int currentPage;

    public int pageSize;

    @Override
    public String getPath() {
        return "INTE0002";
    }

    @Override
    public Type getClassType() {
        return new TypeToken<ScoreRowBean>() {}.getType();
    }
}
