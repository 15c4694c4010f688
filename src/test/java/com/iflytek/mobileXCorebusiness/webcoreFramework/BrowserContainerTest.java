/*
 * Runs a BrowserContainer inside a Robolectric activity through the WebView shadow, so no real
 * page is loaded. Page events are fed straight into the container's WebViewClient, and the test
 * reads back the progress bar's visibility. Script calls go through the registered JavaScript
 * interface by reflection, the way page script reaches it. The last test registers a probe
 * component and calls it from a background thread while pumping the main looper. This shows that
 * exec runs on the main thread and that destroying the container destroys both the components and
 * the WebView.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.iflytek.mobileXCorebusiness.browserFramework.components.Components;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The web container as an activity shows it: page events drive the progress bar, page script drives NativeUI. */
@RunWith(RobolectricTestRunner.class)
public class BrowserContainerTest {
    private static final String URL = "http://127.0.0.1:28080/h5/integral/html/integral-rule.html";
    /**
     * The reply the bridge returns for a NativeUI action it handles.
     */
    private static final String OK = "{\"status\":\"OK\",\"message\":\"\"}";

    private BrowserContainer container;
    private BrowserCore core;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new BrowserContainer(activity);
        // Setting the container as content attaches it to the activity's window before any test
        // runs.
        activity.setContentView(container);
        core = container.getBrowserCore();
    }

    /**
     * Each test's view of the container: the progress bar's visibility as a View constant.
     */
    private int progress() {
        return container.getProgressBar().getVisibility();
    }

    /** Calls the JavaScript interface the way page script does: window.BrowserCore.exec(component, action, callback, args). */
    private String fromPage(String component, String action, String callback, String args) throws Exception {
        // Looks up the bridge object under the name the core added it with.
        Object bridge = shadowOf(core).getJavascriptInterface(BrowserCore.JS_INTERFACE_NAME);
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // A real WebView only exposes annotated methods to script, so the test checks for the
        // annotation before calling.
        assertNotNull("callable from script", exec.getAnnotation(JavascriptInterface.class));
        return (String) exec.invoke(bridge, component, action, callback, args);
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
        // The page starts and then fails without a finish event, so the error alone must hide the
        // bar.
        client.onReceivedError(core, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", URL);
        assertEquals("an error hides it", View.GONE, progress());
    }

    @Test
    public void nativeUiShowsHidesAndRetriesForPageScript() throws Exception {
        assertEquals(OK, fromPage("NativeUI", "showProgressDialog", "", "{}"));
        assertEquals(View.VISIBLE, progress());
        assertEquals(OK, fromPage("NativeUI", "dismissProgressDialog", "", "{}"));
        assertEquals(View.GONE, progress());

        // Pushing the URL into history makes its next start count as a page from history, which
        // shows no bar.
        shadowOf(core).pushEntryToHistory(URL);
        WebViewClient client = shadowOf(core).getWebViewClient();
        client.onPageStarted(core, URL, null);
        assertEquals("a page from history shows no bar", View.GONE, progress());
        assertEquals(OK, fromPage("NativeUI", "retry", "", "{}"));
        // Retry reloads the core exactly once. The start that follows this reload is the one that
        // shows the bar.
        assertEquals(1, shadowOf(core).getReloadInvocations());
        client.onPageStarted(core, URL, null);
        assertEquals("but its retry does", View.VISIBLE, progress());

        // A component name that is not registered gives an Error status instead of throwing.
        assertTrue(fromPage("Camera", "open", "", "{}").contains("\"status\":\"Error\""));
    }

    @Test
    public void componentsRunOnTheMainThreadAndDieWithTheCore() throws Exception {
        final List<String> seen = new ArrayList<String>();
        core.registerComponents("Probe", new Components() {
            @Override
            public void init(Context iContext, BrowserCore iBrowserCore) {
                // Records whether init received this same core, which proves registerComponents
                // initialises the component with its owner.
                seen.add("init " + (iBrowserCore == core));
            }

            @Override
            public void onDestroy() {
                seen.add("destroy");
            }

            @Override
            public ComponentsResult exec(String iAction, String iCallBack, String ijsonArgs) {
                // Records the arguments exactly as passed and whether the call ran on the main
                // looper.
                seen.add(iAction + " " + iCallBack + " " + ijsonArgs + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
                return new ComponentsResult("OK", "done");
            }
        });
        // Page script calls arrive on the bridge's own thread.
        final AtomicReference<Object> reply = new AtomicReference<Object>();
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    reply.set(fromPage("Probe", "ping", "onPing", "{\"n\":1}"));
                } catch (Throwable e) {
                    // A failure is stored in place of the reply, so the equality check below
                    // reports it instead of the thread dying unnoticed.
                    reply.set(e);
                }
            }
        });
        bridgeThread.start();
        // The call runs the component on the main thread while the bridge thread waits for the
        // result. The main looper is pumped between short joins until the bridge thread finishes.
        while (bridgeThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            bridgeThread.join(20);
        }
        assertEquals("{\"status\":\"OK\",\"message\":\"done\"}", reply.get());

        container.onDestroy();
        // The order shows init at registration, then the single exec, then destroy when the
        // container is destroyed.
        assertEquals(Arrays.asList("init true", "ping onPing {\"n\":1} main=true", "destroy"), seen);
        assertTrue(shadowOf(core).wasDestroyCalled());
        // Destroying the container also removes the script bridge from the WebView.
        assertNull(shadowOf(core).getJavascriptInterface(BrowserCore.JS_INTERFACE_NAME));
    }
}
