/*
 * Robolectric tests that drive ScoreDetailActivity_ against a local MServer, with a signed-in
 * account from AppTestSupport. Each test calls open() and then polls with waitFor. Polling
 * continues until the total text and the adapter counts of the earned and converted lists reach
 * the values the server data implies. The list and count helpers find each list through the
 * fragment of the given type. The row helper gives a list a size so a row is bound and can be read
 * or clicked. tearDown stops the server and clears the static ScoreApp.sAccount, so no account
 * carries into the next test.
 */
package com.iflytek.scoresystem.activity;

import static com.iflytek.scoresystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.scoresystem.AppTestSupport;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.fragment.ConvertFragment;
import com.iflytek.scoresystem.fragment.ScoreListFragment;
import com.iflytek.scoresystem.ui.SimpleViewPagerIndicator;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.jcodecraeer.xrecyclerview.XRecyclerViewEmptySupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mserver.MServer;

/** The score detail screen against the server stand-in, signed in as user 9527. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest {
    private MServer server;
    private ActivityController<ScoreDetailActivity_> controller;
    private ScoreDetailActivity_ screen;

    @Before
    public void setUp() throws Exception {
        // The server is started before signing in, so the account and its data are in place before
        // any screen asks for them.
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        // The controller stays null if a test fails before open() runs, and then there is no
        // activity to tear down.
        if (controller != null) {
            // Runs the lifecycle back down in order, so the activity and its fragments receive
            // their pause, stop and destroy callbacks before the server goes away.
            controller.pause().stop().destroy();
        }
        server.stop();
        ScoreApp.sAccount = null;
    }

    private void open() {
        // Robolectric's setup() takes the activity through create, start, post-create, resume and
        // visible, so the fragments and their lists exist when the method returns.
        controller = Robolectric.buildActivity(ScoreDetailActivity_.class).setup();
        screen = controller.get();
    }

    /**
     * Returns the first fragment of the given type whose view exists, or null while the pager has
     * not created it yet.
     */
    private XRecyclerViewEmptySupport list(Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (XRecyclerViewEmptySupport) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
            }
        }
        return null;
    }

    private int count(Class<? extends Fragment> type) {
        XRecyclerViewEmptySupport rv = list(type);
        // Returns -1 rather than 0 while the list is not attached, so a waitFor expecting 0 cannot
        // pass too early.
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The bound row of a caller item, after giving the list a size. */
    private static View row(RecyclerView rv, int position) {
        // A RecyclerView lays out no children until it has a size, and findViewByPosition returns
        // null for positions outside the laid-out window.
        AppTestSupport.layout(rv, 800);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String total() {
        return ((TextView) screen.findViewById(R.id.mScore)).getText().toString();
    }

    @Test
    public void showsTotalAndListsAndPagesTheConvertedListBy20() throws Exception {
        AppTestSupport.exchange(server, "102", 21); // 22 orders: 1200 - 21 * 20 points left
        open();
        // Both lists load asynchronously. The converted list shows only its first page of 20 of
        // the 22 orders, while the earned list holds 4 entries.
        waitFor(() -> "780".equals(total()) && count(ScoreListFragment.class) == 4 && count(ConvertFragment.class) == 20);

        View earned = row(list(ScoreListFragment.class), 0); // income only, newest first
        assertEquals("参加活动", text(earned, R.id.mGetType));
        assertEquals("2016-05-12", text(earned, R.id.mGetTime));
        assertEquals("+5", text(earned, R.id.mScore));

        XRecyclerViewEmptySupport converted = list(ConvertFragment.class);
        View first = row(converted, 0);
        assertEquals("环保购物袋", text(first, R.id.tv_gift_name));
        assertEquals("-20", text(first, R.id.tv_score));
        // The click starts GiftDetailActivity_, and getNextStartedActivity takes that intent so
        // its extras can be checked.
        first.performClick();
        Intent gift = shadowOf(screen).getNextStartedActivity();
        assertEquals(GiftDetailActivity_.class.getName(), gift.getComponent().getClassName());
        assertEquals("code_convert", gift.getStringExtra("code"));
        assertEquals("1023", gift.getStringExtra("orderId"));
        assertEquals("102", gift.getStringExtra("productId"));

        converted.scrollBy(0, 100000); // to the end: loads page 2, a short one
        // The flag is checked right after the scroll, so the load must start synchronously from
        // the scroll callback.
        assertTrue(converted.isLoadingData);
        // Page 2 holds 2 orders, which brings the count to 20 + 2 = 22.
        waitFor(() -> count(ConvertFragment.class) == 22 && !converted.isLoadingData);
        // Laying out up to position 21 lets the list know its new end, so the next scroll really
        // reaches the bottom.
        row(converted, 21); // lay out the appended rows
        converted.scrollBy(0, 100000);
        // Page 2 returned 2 rows, fewer than 20, so reaching the end again must not start another
        // load.
        assertFalse("no page after a short one", converted.isLoadingData);

        controller.recreate(); // a rotation: the retained lists reload from page 1 in the new screen
        // recreate destroys the old activity and builds a new one, so the old reference must be
        // replaced before any view lookup.
        screen = controller.get();
        waitFor(() -> count(ConvertFragment.class) == 20);
        list(ConvertFragment.class).scrollToPosition(0);
        // Checks that the rebuilt rows are inflated with the new activity as their context, not
        // the destroyed one.
        assertSame("rows are built for the new screen", screen, row(list(ConvertFragment.class), 0).getContext());
    }

    @Test
    public void pagerAndTitlesFollowEachOther() {
        open();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_stickynavlayout_viewpager);
        SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) screen.findViewById(R.id.id_stickynavlayout_indicator);
        int selected = screen.getResources().getColor(R.color.deepskyblue);
        TextView earned = (TextView) indicator.getChildAt(0);
        TextView converted = (TextView) indicator.getChildAt(1);
        assertEquals(screen.getString(R.string.tv_convert_score), converted.getText().toString());
        assertEquals(selected, earned.getCurrentTextColor());

        pager.setCurrentItem(1);
        assertEquals(selected, converted.getCurrentTextColor());
        // Moving to page 1 must also take the selected color off the first title.
        assertTrue(selected != earned.getCurrentTextColor());

        earned.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, earned.getCurrentTextColor());
    }

    @Test
    public void signedOutListsStayEmptyWithTheRulesLink() {
        // Clears the account that setUp signed in, so both list requests fail and each list shows
        // its own failure toast.
        ScoreApp.sAccount = null;
        open();
        waitFor(() -> ShadowToast.showedToast("赚取列表获取失败") && ShadowToast.showedToast("兑换列表获取失败"));
        for (Class<? extends Fragment> type : Arrays.asList(ScoreListFragment.class, ConvertFragment.class)) {
            // The empty view is looked up under the list's parent, as a sibling of the list rather
            // than a child.
            View empty = ((View) list(type).getParent()).findViewById(R.id.mEmptyView);
            assertEquals(View.VISIBLE, empty.getVisibility());
            empty.findViewById(R.id.tv_detail).performClick();
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
            // The -1 default makes a missing extra fail the check instead of matching 0.
            assertEquals(0, web.getIntExtra("type", -1));
        }
    }

    @Test
    public void updateScoreAndLoginResultReload() throws Exception {
        open();
        // Before the exchange, the account holds 1200 points, 4 earned entries and 1 converted
        // order.
        waitFor(() -> "1200".equals(total()) && count(ScoreListFragment.class) == 4 && count(ConvertFragment.class) == 1);

        // One more exchange at 20 points brings the total to 1200 - 20 = 1180 and the converted
        // list to 2 orders.
        AppTestSupport.exchange(server, "102", 1);
        MessageBus.getBusInstance().post(Constant.BUS_EVENT_UPDATE_SCORE);
        waitFor(() -> "1180".equals(total()) && count(ConvertFragment.class) == 2);
        // The exchange adds nothing to the earned list, so it stays at 4.
        assertEquals(4, count(ScoreListFragment.class));

        LoginUtils.getsInstance().gotoLoginForResult(screen, ScoreApp.REQUEST_LOGIN);
        String other = AppTestSupport.json(AppTestSupport.account("201509161017C006", AppTestSupport.COMMUNITY));
        // The login intent is taken back from the started activities and answered with RESULT_OK
        // and the JSON of a different account. That account has 150 points, 2 earned entries and 1
        // converted order.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("user_info", other));
        waitFor(() -> "150".equals(total()) && count(ScoreListFragment.class) == 2 && count(ConvertFragment.class) == 1);
    }
}
