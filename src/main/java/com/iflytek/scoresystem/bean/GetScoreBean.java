/*
 * One earnable-points task as sent by the server, with its counts, icon, points and redirect
 * target. The getters turn raw string fields into display text and flags, and a "package/class"
 * target into a ComponentName. Endpoint "INTE0003" returns a list of these beans.
 */
package com.iflytek.scoresystem.bean;

import android.content.ComponentName;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetScoreBean extends BaseBean{

    /**
     * Display-style arguments are stored into the server field names, so cate becomes appSubName
     * and score becomes integralUnit.
     */
    public GetScoreBean(String cate, String imgName, String score, String title, String url, String isComplete) {
        this.appSubName = cate;
        this.iconUrl = imgName;
        this.integralUnit = score;
        this.operName = title;
        this.redirectUrl = url;
        this.isComplete = isComplete;
    }

    public GetScoreBean(){}

    /**
     * Fields default to "", so the getters return "" rather than null when the JSON omits a field;
     * countType has no default.
     */
    private String appSubName = "";
    // a989284a241d4083bc5ef6b6caaff4ab
    private String operCode = "";
    // 0009
    private String appSubCode = "";
    // 图标名  desola_sign_icon.png
    private String iconUrl = "";
    // 积分数量
    private String integralUnit = "";
    // 功能名
    private String operName = "";
    // 0
    private String limitCount = "";
    // 1
    private String currentCount = "";
    // 跳转目标，"包名/类名"
    private String redirectUrl = "";
    // 0
    private String isComplete = "";
    // 0
    private String integralType = "";

    private String countType;

    public String getCate() {
        return appSubName;
    }

    public String getImgName(){
        return iconUrl;
    }

    /**
     * Prefixes a plus sign, so an integralUnit of "5" gives "+5".
     */
    public String getScore() {
        return "+" + integralUnit;
    }

    public String getTitle() {
        return operName;
    }

    public String getCountType(){
        return countType;
    }

    public String getLimitCount() {
        return limitCount;
    }

    public String getCurCount() {
        return currentCount;
    }

    /**
     * True only for the exact string "2".
     */
    public boolean isIntegralType(){
        return "2".equals(integralType);
    }

    /**
     * Compares the two counts as strings: "1" and "1" is done, but "01" and "1" is not.
     */
    public boolean isDone(){
        return limitCount.equals(currentCount);
    }

    public ComponentName getAppComponent() {
        ComponentName cn = null;
        // Only the outer whitespace is trimmed; split never returns null, so the length check
        // decides the result.
        String[] strs = redirectUrl.trim().split("/");// "a/b"
        // Exactly one slash is needed: "pkg/cls" gives a component, while "pkg" or "a/b/c" gives
        // null.
        if(strs != null && strs.length == 2){
            cn = new ComponentName(strs[0], strs[1]);
        }
        return cn;
    }

    public String getOperCode() {
        return operCode;
    }

    public String getTargetUrl() {
        return redirectUrl;
    }

    /**
     * Only the exact string "1" counts as complete.
     */
    public boolean isComplete() {
        return  "1".equals(isComplete);
    }

    @Override
    public String getPath() {
        return "INTE0003";
    }

    @Override
    public Type getClassType() {
        // The response is parsed as a list of these beans, not as one object.
        return new TypeToken<ArrayList<GetScoreBean>>() {
        }.getType();
    }
}
