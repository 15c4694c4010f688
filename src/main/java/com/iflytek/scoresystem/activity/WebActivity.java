/*
 * Shows one of two portal web pages in a WebView. The page is chosen by the integer "type" extra
 * that AndroidAnnotations injects into mType. The WebView is built in onCreate, then configured,
 * loaded and added to mRootLayout in initView once the layout views are bound. onDestroy detaches
 * and destroys it, and the back icon finishes the activity.
 */
package com.iflytek.scoresystem.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.socks.library.KLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rule)
public class WebActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Expected values of the "type" extra; initView compares mType against them to pick the title
     * and the page.
     */
    public static final int TYPE_RULE = 0;
    public static final int TYPE_EXCHANGE = 1;
    @Extra("type")
    protected int mType;
    @ViewById(R.id.webview_layout)
    protected LinearLayout mRootLayout;
    private BaseWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initView, because initView reads mWebView without a null
        // check and runs only after the views are bound.
        mWebView = new BaseWebView(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Sets up the action bar first, then places the layout through setAbContentView instead of
        // the platform's setContentView.
        initActionBar();
        setAbContentView(layoutResID);
    }

    @AfterViews
    protected void initView() {
        View leftView = mInflater.inflate(R.layout.back_icon,null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        //是自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存：
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // For a type other than the two constants, the title is left unchanged and an empty URL is
        // loaded. Otherwise the page name is appended directly to the portal address.
        String url = "";
        if (mType == TYPE_RULE) {
            setTitleText(R.string.title_activity_rule);
            url = ScoreApp.getProtalHtmlIp() + "integral-rule.html";
        } else if (mType == TYPE_EXCHANGE) {
            setTitleText(R.string.title_activity_exchange);
            url = ScoreApp.getProtalHtmlIp() + "integral-convert.html";
        }
        mWebView.loadUrl(url);
        KLog.v("WebActivity","url=" + url);
        mRootLayout.addView(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WebView from its parent before destroying it. The null checks cover teardown
        // that happens before creation or binding.
        if(mWebView != null) {
            if (mRootLayout != null) {
                mRootLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The listener sits on the root of the inflated back icon, so finish runs only when
            // that view carries the back_btn id.
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
