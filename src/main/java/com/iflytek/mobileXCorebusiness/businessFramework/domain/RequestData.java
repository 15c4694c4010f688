/*
 * Mutable holder pairing an interface code with its parameters as JSON text.
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

/**
 * 请求体：接口编码与参数的 JSON 文本
 */
public class RequestData {
    public String code;
    public String params;

    public RequestData(String code, String params) {
        this.code = code;
        this.params = params;
    }
}
