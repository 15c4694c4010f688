/*
 * Plain WebView subclass that adds nothing beyond passing the context to WebView.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * 浏览器框架的基础 WebView
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }
}
