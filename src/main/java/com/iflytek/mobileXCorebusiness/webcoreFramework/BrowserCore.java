/*
 * Hosts pages in a JavaScript-enabled WebView and connects them to native code in two ways. Page
 * and download events flow through the inner clients to the one optional listener, and every
 * forward is skipped while no listener is set. Script calls arrive at JsInterface, which looks up
 * a component by name in the shared map and runs it on the main thread. Components must be
 * registered before scripts call them, and onDestroy tears down the components, the listener and
 * the bridge before destroying the view.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.mobileXCorebusiness.browserFramework.components.Components;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 浏览器内核：把页面事件报告给 BrowserCoreListener，并把页面脚本的调用交给注册的组件。
 * 页面脚本调用方式：window.BrowserCore.exec("组件名", "动作", "回调名", "JSON参数")，返回结果的 JSON 文本。
 */
public class BrowserCore extends BaseWebView {

    private static final String tag = BrowserCore.class.getSimpleName();

    /** 页面脚本中 JavaScript 接口对象的名字 */
    public static final String JS_INTERFACE_NAME = "BrowserCore";

    private final Context context;

    /** 为 true 时，触摸网页即获取焦点，使页面中的输入框能弹出键盘 */
    private final boolean isHandleFocusChange;

    /**
     * Filled by registerComponents and read by JsInterface.exec; registering a name again replaces
     * the earlier entry.
     */
    private final Map<String, Components> components = new HashMap<String, Components>();

    /**
     * Null until setBrowserCoreListenerListener is called and again after onDestroy; each
     * forwarding callback checks it first.
     */
    private BrowserCoreListener listener;

    public BrowserCore(Context context, boolean isHandleFocusChange) {
        super(context);
        this.context = context;
        this.isHandleFocusChange = isHandleFocusChange;
        // Script must be enabled for pages to reach the window.BrowserCore bridge at all.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new CoreWebViewClient());
        setWebChromeClient(new CoreWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        // Exposes JsInterface to page script as window.BrowserCore; only its @JavascriptInterface
        // methods are callable from the page.
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    public void setBrowserCoreListenerListener(BrowserCoreListener listener) {
        this.listener = listener;
    }

    /**
     * 注册组件，页面脚本即可按 name 调用它
     */
    public void registerComponents(String name, Components component) {
        // init runs before the component is put into the map that exec reads.
        component.init(context, this);
        components.put(name, component);
    }

    /**
     * 销毁所有组件和 WebView
     */
    public void onDestroy() {
        // Components are notified while the WebView is still alive; destroy() comes last, after
        // the bridge is removed.
        for (Components component : components.values()) {
            component.onDestroy();
        }
        components.clear();
        listener = null;
        removeJavascriptInterface(JS_INTERFACE_NAME);
        destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture on an unfocused view requests focus; move events and
        // an already focused view pass straight through.
        if (isHandleFocusChange && event.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
            requestFocus();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 页面脚本的入口。调用来自 JavaBridge 线程，组件在主线程执行，结果等执行完再返回。
     */
    public class JsInterface {

        @JavascriptInterface
        public String exec(String componentName, final String action, final String callback, final String jsonArgs) {
            // Unknown names fail at once: exec("pay", ...) with nothing registered as pay returns
            // {"status":"Error","message":"no component named pay"}.
            final Components component = components.get(componentName);
            if (component == null) {
                LogUtil.w(tag, "no component named " + componentName);
                return new ComponentsResult("Error", "no component named " + componentName).toString();
            }
            FutureTask<ComponentsResult> task = new FutureTask<ComponentsResult>(new Callable<ComponentsResult>() {
                @Override
                public ComponentsResult call() {
                    return component.exec(action, callback, jsonArgs);
                }
            });
            // On the main thread the task runs inline, because posting it and then waiting in
            // get() would never finish; any other thread posts it to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
            try {
                // Blocks the calling bridge thread until the main thread has run the component; a
                // null result becomes the default OK result.
                ComponentsResult result = task.get();
                return result == null ? new ComponentsResult().toString() : result.toString();
            } catch (Exception e) {
                LogUtil.e(tag, "exec " + componentName + "." + action + " failed", e);
                return new ComponentsResult("Error", String.valueOf(e.getMessage())).toString();
            }
        }
    }

    private class CoreWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener this returns false, so the WebView loads the URL itself.
            return listener != null && listener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (listener != null) {
                listener.onLoadResource(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    private class CoreWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }
    }
}
