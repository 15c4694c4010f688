/*
 * Callback contract for BrowserCore: each method mirrors a WebViewClient, WebChromeClient or
 * DownloadListener event that BrowserCore forwards only while a listener is set.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * BrowserCore 的页面事件
 */
public interface BrowserCoreListener {

    /**
     * @return true 表示已处理该地址，WebView 不再加载
     */
    boolean shouldOverrideUrlLoading(WebView view, String nurl);

    void onPageStarted(WebView nview, String nurl, Bitmap favicon);

    void onPageFinished(WebView nview, String nurl);

    void onProgressChanged(WebView newWebview, int newProgress);

    void onLoadResource(WebView nview, String nurl);

    /**
     * BrowserCore ignores this return value, as it ignores the one from onDownloadStart.
     */
    boolean onReceivedError(WebView nview, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                            long contentLength);
}
