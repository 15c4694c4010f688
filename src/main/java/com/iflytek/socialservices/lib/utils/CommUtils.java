/*
 * Wraps an interface code and its JSON parameter text in a RequestData for sending.
 */
package com.iflytek.socialservices.lib.utils;

import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

public class CommUtils {

    /**
     * 组装请求：path 为接口编码，json 为参数的 JSON 文本
     */
    public static RequestData sendRequestData(String path, String json) {
        return new RequestData(path, json);
    }
}
