/*
 * Describes one network request. A subclass supplies the endpoint path and the Type to parse the
 * reply into, and fills an insertion-ordered parameter map. The other fields carry transport
 * settings that BaseRequstUtils reads when it sends the request: message id, HTTP method, loading
 * dialog and its text, timeout, payload format, test mode and toast display. The static getBean
 * methods turn a reply's JSON text into that Type with Gson, optionally skipping the fields that
 * getFilterFields names.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数基类
 *
 */
public abstract class BaseBean implements Serializable{
    public abstract Type getClassType();
    private String mBaseURL = "";
    /**
     * Used by BaseRequstUtils as the key of its request map and as Message.what for the reply. Two
     * beans with the same value on one BaseRequstUtils replace each other.
     */
    private int msgWhat = 1;
    private int requestMethod = SysCode.REQUEST_POST;
    private boolean isShowDialog = true;
    private String mContentTip = "请稍候...";
    private int whitchPath = 0;

    public boolean isTest = false;
    public boolean showToast = true;
    /**
     * 请求数据格式 0:默认格式 1:省份  2:社保   3：手持
     */
    public int RESPONSE_DATA_FORMAT = BaseRequstUtils.DEFAULT_DATA_FORMAT;
    /**
     * Passed unchanged to VolleyUtils.setTimeOut; no setter is shown, so a subclass that wants
     * another value needs access to this field.
     */
    private int timeOut = 5000;


    /**
     * Sent as the "version" entry of the request head, which is used only when the payload is
     * wrapped in head/body.
     */
    public String getApiVersion() {
        return "65";
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void clear() {
        params.clear();
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * A LinkedHashMap keeps keys in put order in the serialized body. Putting an existing key
     * again replaces its value but keeps its position.
     */
    protected Map<String, String> params = new LinkedHashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }
    public abstract String getPath();
    public String getBaseURL() {
        return mBaseURL;
    }

    public void setBaseURL(String baseURL) {
        mBaseURL = baseURL;
    }

    /**
     * Plain concatenation with no separator added, so base "a/" and path "b" give "a/b", while
     * base "a" and path "b" give "ab".
     */
    public String getUrlPath() {
        return mBaseURL + getPath();
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setMsgWhat(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public String getmContentTip() {
        return mContentTip;
    }

    public void setmContentTip(String mContentTip) {
        this.mContentTip = mContentTip;
    }

    public void setWhitchPath(int whitchPath) {
        this.whitchPath = whitchPath;
    }

    /**
     * 过滤的字段，返回null 表示不过滤，子类 需要设置时，override即可
     * @return
     */
    public String[] getFilterFields(){return null;};

    public int getWhitchPath() {
        return whitchPath;
    }

    /**
     * 反射生成 泛型类的方法
     * @param type  目标类型
     * @param json
     * @param <T> 泛型
     * @return 根据参数type生成对应的对象
     */
    public static <T> T getBean(Type type, String json){
        return new Gson().fromJson(json, type);
    }
    /**
     * 反射生成 泛型类的方法
     * @param type  目标类型
     * @param json
     * @param filterFields 需要过滤的属性名数组
     * @param <T> 泛型
     * @return 根据参数type生成对应的对象
     */
    public static <T> T getBean(Type type, String json , String[] filterFields){
        // A null filter array means a plain Gson; otherwise the named fields are excluded through
        // SetterExclusionStrategy. Gson returns null for empty JSON text, which callers must allow
        // for.
        Gson gson  ;
        if( filterFields != null ){
            ExclusionStrategy excludeStrategy = new SetterExclusionStrategy(filterFields) ;
            gson  = new GsonBuilder().setExclusionStrategies(excludeStrategy).create() ;
        }else
             gson = new Gson();
        return gson.fromJson(json, type);
    }


}
