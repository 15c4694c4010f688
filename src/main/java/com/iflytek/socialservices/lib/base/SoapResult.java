/*
 * Plain getter and setter holder for a request outcome; a new instance starts with flag false and
 * every string null until it is set.
 */
package com.iflytek.socialservices.lib.base;

/**
 * 一次请求的结果：成功时 data 为返回的 data 字段文本，失败时带错误码与错误信息
 */
public class SoapResult {
    private boolean flag;
    private String data;
    private String errorCode;
    private String errorName;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}
