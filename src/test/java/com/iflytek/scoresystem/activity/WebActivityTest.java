/*
 * Robolectric tests of WebActivity_ with ScoreApp.testType set to 4. Each test opens the screen
 * with a type extra and checks that the title is shown once. It also checks that the page layout
 * holds one WebView whose last loaded URL is the H5 base plus the page name. testType is static,
 * so it is saved before each test and restored after.
 */
package com.iflytek.scoresystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The rules and exchange-method pages, with the environment of this machine (type 4). */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The H5 base URL that the testType 4 environment points to.
     */
    private static final String H5_BASE = "http://127.0.0.1:28080/h5/integral/html/";

    private int savedType;
    private ActivityController<WebActivity_> controller;

    @Before
    public void setUp() {
        // Saved so the static value can be restored in tearDown and does not leak into other test
        // classes.
        savedType = ScoreApp.testType;
        ScoreApp.testType = 4;
    }

    @After
    public void tearDown() {
        controller.destroy();
        ScoreApp.testType = savedType;
    }

    private WebActivity_ open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity_.class).putExtra("type", type);
        controller = Robolectric.buildActivity(WebActivity_.class, intent).setup();
        return controller.get();
    }

    private static void assertPage(WebActivity_ screen, int titleRes, String url) {
        ArrayList<View> titles = new ArrayList<View>();
        // Collects the views in the title bar whose text matches the title string.
        screen.getTitleLayout().findViewsWithText(titles, screen.getString(titleRes), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("title shown", 1, titles.size());
        LinearLayout root = (LinearLayout) screen.findViewById(R.id.webview_layout);
        // The WebView is expected to be the only child of the page layout.
        assertEquals(1, root.getChildCount());
        assertEquals(url, shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void rulesPageLoadsFromTheH5BaseAndBackClosesIt() {
        WebActivity_ screen = open(WebActivity.TYPE_RULE);
        assertPage(screen, R.string.title_activity_rule, H5_BASE + "integral-rule.html");

        screen.findViewById(R.id.back_btn).performClick();
        // The back button finishes the activity rather than navigating inside the WebView.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exchangeMethodPageLoadsTheConvertPage() {
        assertPage(open(WebActivity.TYPE_EXCHANGE), R.string.title_activity_exchange, H5_BASE + "integral-convert.html");
    }
}
