/*
 * Paged list of redemption records parsed from one response, with rows plus paging counters.
 */
package com.iflytek.scoresystem.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConvertRowBean extends BaseBean {

    public static final int WHITCH_PATH_FOR_CONVERT = 0;

    public List<ConvertBean> rows;

    public int totalRows;

    public int totalPages;

    public int currentPage;

    public int pageSize;


    @Override
    public String getPath() {
        // Endpoint "IMALL004" is used only when getWhitchPath() is 0; any other selector gives a
        // null path.
        return getWhitchPath() == WHITCH_PATH_FOR_CONVERT ? "IMALL004" : null;
    }

    @Override
    public Type getClassType() {
        return new TypeToken<ConvertRowBean>() {
        }.getType();
    }
}
