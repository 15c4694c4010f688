package com.iflytek.mobileXCorebusiness.webcoreFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** The web container as an activity shows it: page events drive the progress bar, page script drives NativeUI. */
@RunWith(RobolectricTestRunner.class)
public class BrowserContainerTest {
    private static final String URL = "http://127.0.0.1:28080/h5/integral/html/integral-rule.html";
    private static final String OK = "{\"status\":\"OK\",\"message\":\"\"}";

    private BrowserContainer container;
    private BrowserCore core;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new BrowserContainer(activity);
        activity.setContentView(container);
        core = container.getBrowserCore();
    }

    private int progress() {
        return container.getProgressBar().getVisibility();
    }

    /** Calls the JavaScript interface the way the page's script does: window.BrowserCore.exec(...). */
    private String fromPage(String component, String action) throws Exception {
        Object bridge = shadowOf(core).getJavascriptInterface(BrowserCore.JS_INTERFACE_NAME);
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        assertNotNull("callable from script", exec.getAnnotation(JavascriptInterface.class));
        return (String) exec.invoke(bridge, component, action, "", "{}");
    }

    @Test
    public void progressBarShowsWhileANewPageLoads() {
        WebViewClient client = shadowOf(core).getWebViewClient();
        client.onPageStarted(core, URL, null);
        assertEquals(View.VISIBLE, progress());
        client.onPageFinished(core, URL);
        assertEquals(View.GONE, progress());

        client.onPageStarted(core, "file:///android_asset/local.html", null);
        assertEquals("no bar for local pages", View.GONE, progress());
        client.onPageStarted(core, URL, null);
        client.onReceivedError(core, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", URL);
        assertEquals("an error hides it", View.GONE, progress());
    }

    @Test
    public void nativeUiShowsHidesAndRetriesForPageScript() throws Exception {
        assertEquals(OK, fromPage("NativeUI", "showProgressDialog"));
        assertEquals(View.VISIBLE, progress());
        assertEquals(OK, fromPage("NativeUI", "dismissProgressDialog"));
        assertEquals(View.GONE, progress());

        core.loadUrl(URL);
        WebViewClient client = shadowOf(core).getWebViewClient();
        client.onPageStarted(core, URL, null);
        assertEquals("a page from history shows no bar", View.GONE, progress());
        assertEquals(OK, fromPage("NativeUI", "retry"));
        assertEquals(1, shadowOf(core).getReloadInvocations());
        client.onPageStarted(core, URL, null);
        assertEquals("but its retry does", View.VISIBLE, progress());
    }

    @Test
    public void scriptCallsFromTheBridgeThreadRunOnTheMainThread() throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<Object>();
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    reply.set(fromPage("NativeUI", "showProgressDialog"));
                } catch (Throwable e) {
                    reply.set(e);
                }
            }
        });
        bridgeThread.start();
        while (bridgeThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            bridgeThread.join(20);
        }
        assertEquals(OK, reply.get());
        assertEquals(View.VISIBLE, progress());
    }

    @Test
    public void unknownComponentIsAnErrorAndDestroyReleasesTheCore() throws Exception {
        assertTrue(fromPage("Camera", "open").contains("\"status\":\"Error\""));

        container.onDestroy();
        assertTrue(shadowOf(core).wasDestroyCalled());
        assertNull(shadowOf(core).getJavascriptInterface(BrowserCore.JS_INTERFACE_NAME));
    }
}
