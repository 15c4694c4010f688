/*
 * Holds app-wide shared values: the current area code and name, event-bus keys, a feed path key,
 * the page size and the page codes, plus two helpers that colour part of a string before setting
 * it on a TextView. AEAR_CODE and AEAR_NAME are not final, so code can reassign them at runtime.
 * LoginUtils.getAreaState compares the signed-in account against the current AEAR_CODE on each
 * call.
 */
package com.iflytek.scoresystem.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.iflytek.scoresystem.R;

import java.util.HashMap;

/**
 * 常量
 */
public class
Constant {

    /**
     * Not final, so reassigning it at runtime changes which accounts LoginUtils.getAreaState
     * reports as COMMUNITY_SOCIAL from the next call on.
     */
    public static  String AEAR_CODE = "340111030001";
    public static  String AEAR_NAME = "";
    public static  String BUS_EVENT_LOGFIN_AFTER_REFRESH = "login_after_refresh";
    public static final   String  BUS_EVENT_UPDATE_SCORE = "update_score";

    public static final String PATH_FOR_LOOP_IMAGE_BEAN = "NAFC0101";//广告数据
    /**
     * 分页大小
     */
    public static final int PAGE_SIZE = 20;

    public static HashMap<String,String> sPluginMap ;

    /**
     * Joins s1 and s2 and colours only the s2 part. For example, s1 "Code: " (6 chars) and s2
     * "AB12" put the colour span on indices 6 to 10. The size span on s1 uses factor 1.0, so s1
     * keeps its normal size. s1 must be non-null, because s1.length() is called on it.
     */
    public static void setExchangeCode(Context  context , TextView textView ,   String s1 , String s2){
        String s = s1  + s2;
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new RelativeSizeSpan(1.0f),0,s1.length(),android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.exchange_code_text)),s1.length(),s.length(),android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * The inverse of setExchangeCode: only the s1 range [0, s1.length()) gets the colour, and s2
     * keeps the TextView's own text colour.
     */
    public static void setExchangeCodeDetail(Context  context , TextView textView , String s1 , String s2){
        String s = s1  + s2;
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.exchange_code_detail1)),0,s1.length(),android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public static final String PAGE_CODE_YQHY  = "100010001";//邀请好友
    public static final String PAGE_CODE_SZSQ = "100010002";
    public static final String PAGE_CODE_SMRZ = "100010003";//实名认证
    public static final String PAGE_CODE_MRQD = "100010004";//每日签到
    public static final String PAGE_CODE_YHZC  = "100010005";//用户注册


    public static final String PAGE_CODE_XC_CJQZ = "100020001";
    public static final String PAGE_CODE_XC_FBHD = "100020002";//发布活动
    public static final String PAGE_CODE_XC_FBHT = "100020003";//发布话题


    public static final String PAGE_CODE_DY_DYBD = "100030001";
    public static final String PAGE_CODE_DY_LLNR = "100030002";
    public static final String PAGE_CODE_DY_PLSHYK = "100030003";
    public static final String PAGE_CODE_DY_CJGYHD = "100030004";
    public static final String PAGE_CODE_DY_FBHT = "100030005";
    public static final String PAGE_CODE_DY_FBHD = "100030006";


    public static final String PAGE_CODE_GY_CJHD = "100040001";
    public static final String PAGE_CODE_GY_CWZYZ = "100040002";





}
