/*
 * Opens HomeActivity_ the way the host app does, with user_info, community and plugin_map extras,
 * against a freshly started local server. It checks the total, goods grid and task tiles built
 * from the server's replies. setUp and tearDown reset the static state the screen reads: the
 * account, the community code, and LoginUtils' volunteer and party info. tiles flattens the task
 * rows into one string, so a single assertion covers which headers and tasks are shown, and tile
 * finds one tile by its title within a row. The tests click tiles and buttons, then check the
 * intents, toasts and dialogs Robolectric records instead of launching anything.
 */
package com.iflytek.scoresystem.activity;

import static com.iflytek.scoresystem.AppTestSupport.account;
import static com.iflytek.scoresystem.AppTestSupport.json;
import static com.iflytek.scoresystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.scoresystem.AppTestSupport;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mserver.MServer;

/** The home screen as the host opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Package prefix of the host app's activities that tiles start by class name.
     */
    private static final String HOST = "com.iflytek.smartzone.activity.";
    private MServer server;
    private ActivityController<HomeActivity_> screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Clears any account left by another test before the screen is opened with its user_info
        // extra.
        ScoreApp.sAccount = null;
        Constant.AEAR_CODE = AppTestSupport.COMMUNITY;
        // LoginUtils is a shared instance, so the volunteer and party info from earlier tests are
        // cleared as well.
        LoginUtils.getsInstance().setVolunteer(null);
        LoginUtils.getsInstance().setDyInfo(null);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        server.stop();
        ScoreApp.sAccount = null;
        // Restores the community code, which the gotoTarget test changes to 340111030002.
        Constant.AEAR_CODE = AppTestSupport.COMMUNITY;
    }

    /** Opens the home screen with the host's extras and waits until the task rows are shown. */
    private HomeActivity_ open(String pluginMap) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class)
                .putExtra("user_info", json(account(AppTestSupport.USER_ID, AppTestSupport.COMMUNITY)))
                .putExtra("community_code", AppTestSupport.COMMUNITY)
                .putExtra("community_name", "示例社区")
                .putExtra("plugin_map", pluginMap);
        // setup takes the screen through create, start and resume.
        screen = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
        HomeActivity_ home = screen.get();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.yqjf_root);
        // Four rows: the untitled first row and three headed sections, as the tiles string in the
        // first test shows.
        waitFor(() -> rows.getChildCount() == 4);
        return home;
    }

    private static TextView total(Activity home) {
        return (TextView) home.findViewById(R.id.total_score_tv);
    }

    /** Tile titles by row ("|"), each row led by its shown header or "-". */
    private static String tiles(Activity home) {
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.yqjf_root);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean header = row.findViewById(R.id.diliver_layout).getVisibility() == View.VISIBLE;
            // A row whose header is hidden starts with "-", so the first row reads "-,设置社区,每日签到".
            sb.append(i > 0 ? "|" : "").append(header ? ((TextView) row.findViewById(R.id.score_title)).getText() : "-");
            ViewGroup grid = (ViewGroup) row.findViewById(R.id.score_root);
            for (int j = 0; j < grid.getChildCount(); j++) {
                sb.append(',').append(((TextView) grid.getChildAt(j).findViewById(R.id.yqjf_title)).getText());
            }
        }
        return sb.toString();
    }

    private static View tile(Activity home, int row, String title) {
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) home.findViewById(R.id.yqjf_root)).getChildAt(row).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The match is the tile's title text, so the method returns its parent, the view the tests
        // click.
        return (View) found.get(0).getParent();
    }

    @Test
    public void homeShowsTotalGoodsAndOpenTasksAndReloadsOnUpdateScore() {
        HomeActivity_ home = open("{}");
        ArrayList<View> backs = new ArrayList<>();
        home.getTitleLayout().findViewsWithText(backs, home.getString(R.string.back), View.FIND_VIEWS_WITH_TEXT);
        // Running @AfterViews twice would add a second back label to the title bar, so exactly one
        // is expected.
        assertEquals("@AfterViews ran once", 1, backs.size());
        waitFor(() -> "1200".contentEquals(total(home).getText()));
        GridView goods = (GridView) home.findViewById(R.id.goods_gridview);
        // The seeded server returns six goods for the grid.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 6);
        // Finished tasks are hidden; party sign-up and volunteer too: 9527 is already both.
        assertEquals("-,设置社区,每日签到|炫彩邻里,创建圈子,发布活动|党员向前冲,发布话题,发布活动|公益活动", tiles(home));

        // Blanking the total means the wait below can only pass after a reload fills it again.
        total(home).setText("");
        // Posting the update-score event on the shared bus makes the screen fetch the total again.
        MessageBus.getBusInstance().post(Constant.BUS_EVENT_UPDATE_SCORE);
        waitFor(() -> "1200".contentEquals(total(home).getText()));

        home.findViewById(R.id.btn_score_mall).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity_.class.getName(), store.getComponent().getClassName());
        // The store is passed the current total as userPoints.
        assertEquals("1200", store.getCharSequenceExtra("userPoints").toString());
    }

    @Test
    public void signInAddsPointsOnceThenTheTileShowsTheSignedDialog() {
        HomeActivity_ home = open("{}");
        waitFor(() -> "1200".contentEquals(total(home).getText()));
        home.findViewById(R.id.signup_btn).performClick();
        // Signing in adds 5 points: 1200 + 5 = 1205.
        waitFor(() -> "1205".contentEquals(total(home).getText()));
        assertEquals(home.getString(R.string.signup_sucess, "5"), ShadowToast.getTextOfLatestToast());

        // Once the user has signed in, the daily sign-in tile opens a "signed" dialog instead of
        // adding points again.
        tile(home, 0, "每日签到").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.signup_sure) != null);
        Dialog signed = ShadowDialog.getLatestDialog();
        assertTrue(signed.isShowing());
        signed.findViewById(R.id.signup_sure).performClick();
        assertFalse(signed.isShowing());
        // Closing that dialog leaves the total at 1205, so the second sign-in added nothing.
        assertEquals("1205", total(home).getText().toString());
    }

    @Test
    public void tilesOpenTheirTargetsOrToastInstallUpdateAndLoginHints() {
        // This plugin map, together with the packages installed below, decides whether each tile
        // starts an activity, asks to install or asks to update.
        HomeActivity_ home = open("{\"xc\":\"1\",\"dy\":\"2\"}");
        ShadowActivity shadow = shadowOf(home);

        tile(home, 0, "设置社区").performClick();
        Intent address = shadow.getNextStartedActivity();
        assertEquals(HOST + "ModifyAddressActivity", address.getComponent().getClassName());
        assertTrue(address.getStringExtra("user_info").contains("\"userId\":\"9527\""));
        assertEquals(AppTestSupport.COMMUNITY, address.getStringExtra("community_code"));

        tile(home, 1, "创建圈子").performClick();
        // The circle app is not installed yet, so the tile only shows the download hint.
        assertEquals(home.getString(R.string.toast_download), ShadowToast.getTextOfLatestToast());
        // Once the package is registered with the shadow package manager, the same tile starts the
        // circle app's activity.
        install("com.iflytek.neighborhoodcircle");
        tile(home, 1, "创建圈子").performClick();
        assertEquals("com.iflytek.neighborhoodcircle.activity.CreateCircleActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());

        install("com.iflytek.socialdy");
        tile(home, 2, "发布话题").performClick();
        assertEquals(home.getString(R.string.toast_update_dy), ShadowToast.getTextOfLatestToast());
        // With the party app installed, the topic tile shows the update hint and starts nothing.
        assertNull(shadow.getNextStartedActivity());

        // With no account, a tile starts the host login for a result under REQUEST_LOGIN.
        ScoreApp.sAccount = null;
        tile(home, 1, "创建圈子").performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(ScoreApp.REQUEST_LOGIN, login.requestCode);
        assertEquals(HOST + "LoginActivity", login.intent.getComponent().getClassName());
    }

    @Test
    public void gotoTargetAsksForLoginThenAddressAndResultsReplaceTheAccount() {
        HomeActivity_ home = open("{}");
        ShadowActivity shadow = shadowOf(home);
        LoginUtils login = LoginUtils.getsInstance();
        final List<String> events = new ArrayList<>();
        // Records every String event posted on the shared bus. It is unregistered in finally, so
        // it cannot leak into other tests.
        Object listener = new Object() {
            @Subscribe
            public void on(String event) {
                events.add(event);
            }
        };
        MessageBus.getBusInstance().register(listener);
        try {
            ScoreApp.sAccount = null;
            // With no account, gotoTarget returns false and starts the host login for a result.
            assertFalse(login.gotoTarget(home));
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            assertEquals(HOST + "LoginActivity", asked.intent.getComponent().getClassName());
            // A RESULT_OK carrying user_info replaces the account and posts the refresh event. The
            // community here is empty on purpose, so the next step asks for one.
            shadow.receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra("user_info", json(account("201509161017C006", ""))));
            assertEquals("201509161017C006", ScoreApp.sAccount.userId);
            assertEquals(Constant.BUS_EVENT_LOGFIN_AFTER_REFRESH, events.get(events.size() - 1));

            // The account now has no community code, so gotoTarget asks for one through
            // MyCommunityActivity under REQUEST_MODIFY_ADDRESS.
            assertFalse(login.gotoTarget(home));
            asked = shadow.getNextStartedActivityForResult();
            assertEquals(ScoreApp.REQUEST_MODIFY_ADDRESS, asked.requestCode);
            assertEquals(HOST + "MyCommunityActivity", asked.intent.getComponent().getClassName());
            shadow.receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra("user_info", json(account("201509161017C006", "340111030002"))));
            // The address result sets the community code, after which gotoTarget returns true.
            assertEquals("340111030002", Constant.AEAR_CODE);
            assertTrue(login.gotoTarget(home));
        } finally {
            MessageBus.getBusInstance().unregister(listener);
        }
    }

    /**
     * Adds a package to the shadow package manager so the screen sees it as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
