/*
 * Runs the gift screens end to end against a freshly started local server, with the test user 9527
 * signed in and the community code set in setUp. Every activity is built through open, which
 * records its controller. tearDown then destroys them all before stopping the server and clearing
 * the account. The main flow exchanges gift 222 from its detail page and follows the started
 * intent to the result. It then checks that the home total, the list of codes and the detail badge
 * all show the new order. The other tests cover a failed page load, badge states per good, and
 * failure reasons.
 */
package com.iflytek.scoresystem.activity;

import static com.iflytek.scoresystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.scoresystem.AppTestSupport;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.utils.Constant;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mserver.MServer;

/** Gift detail, exchange and my codes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftExchangeTest {
    /**
     * A new server is started for every test, so exchanges from one test do not carry into the
     * next.
     */
    private MServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Constant.AEAR_CODE is static, so it is set again before each test.
        Constant.AEAR_CODE = AppTestSupport.COMMUNITY;
        AppTestSupport.signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        server.stop();
        // The account is static and shared, so it is cleared for the tests that follow.
        ScoreApp.sAccount = null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent or one captured from
        // getNextStartedActivity. setup takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        controllers.add(c);
        return c.get();
    }

    private GiftDetailActivity_ detail(String productId) {
        GiftDetailActivity_ a = open(GiftDetailActivity_.class,
                new Intent().putExtra("productId", productId).putExtra("code", "store"));
        // Returns only once the success view is visible, which happens after the asynchronous
        // detail reply has been bound.
        waitFor(() -> a.findViewById(R.id.gift_detail_success).getVisibility() == View.VISIBLE);
        return a;
    }

    private ExchangeDetailActivity_ exchange(String productId) {
        // Opens the result screen directly, skipping the detail page and its confirm dialog.
        // Callers wait for the success or failure view.
        return open(ExchangeDetailActivity_.class, new Intent().putExtra("code", "gift_detail")
                .putExtra("productId", productId).putExtra("exchangeDeadline", "2099-12-31"));
    }

    private static String text(Activity a, int id) {
        // Searches the window's decor view, so any id laid out in the activity can be found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void exchangeWithEnoughPointsShowsTheCodeLowersTheHomeTotalAndListsTheOrder() {
        HomeActivity_ home = open(HomeActivity_.class, new Intent()
                .putExtra("user_info", AppTestSupport.json(ScoreApp.sAccount))
                .putExtra("community_code", AppTestSupport.COMMUNITY).putExtra("plugin_map", "{}"));
        // 1200 is user 9527's starting balance on the freshly seeded server.
        waitFor(() -> "1200".equals(text(home, R.id.total_score_tv)));

        GiftDetailActivity_ gift = detail("222");
        assertEquals("高端手套", text(gift, R.id.tv_gift_name));
        assertEquals("所需积分：250", text(gift, R.id.tv_gift_number));
        assertEquals("剩余：100件", text(gift, R.id.tv_remain_number));
        assertFalse(shown(gift, R.id.tv_exchanged_transparent) || shown(gift, R.id.tv_shelvese));
        assertEquals("兑换", text(gift, R.id.bt_again_exchange));
        assertTrue(((RadioButton) gift.findViewById(R.id.rb_exchange_need)).isChecked());
        // The deadline text may not be in the view tree at once, so the test waits for it before
        // reading.
        waitFor(() -> gift.findViewById(R.id.tv_exchange_deadline) != null);
        assertEquals("兑换有效期：2016-05-01 至 2099-12-31\n领取地点：社区服务中心一楼服务台",
                text(gift, R.id.tv_exchange_deadline));
        gift.findViewById(R.id.rb_gift_detail).performClick();
        // Switching to the detail tab is what brings the description view into the tree.
        waitFor(() -> gift.findViewById(R.id.tv_gift_description) != null);
        assertEquals("加厚保暖手套一副。", text(gift, R.id.tv_gift_description));

        gift.findViewById(R.id.bt_again_exchange).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要兑换该礼品吗？", text(confirm.getWindow().getDecorView(), R.id.mTitleTv));
        // Confirming closes the dialog and starts the exchange result screen.
        confirm.findViewById(R.id.mDoBtn).performClick();
        assertFalse(confirm.isShowing());
        // Robolectric records the started intent but does not launch it, so the test opens it by
        // hand.
        ExchangeDetailActivity_ done = open(ExchangeDetailActivity_.class, shadowOf(gift).getNextStartedActivity());
        waitFor(() -> shown(done, R.id.exchange_success_arl));
        String code = text(done, R.id.tv_exchange_code).replace("兑换码：", "");
        // The code is eight characters from A–Z and 2–9.
        assertTrue(code, code.matches("[A-Z2-9]{8}"));
        assertEquals("领取截止日期：2099-12-31", text(done, R.id.tv_get_deadline));
        assertEquals("领取地点：社区服务中心一楼服务台", text(done, R.id.tv_exchange_location));
        assertFalse(shown(done, R.id.exchange_fail_rl) || shown(done, R.id.exchange_code));
        // The home screen opened earlier is still alive and updates without being reopened: 1200 −
        // 250 = 950.
        waitFor(() -> "950".equals(text(home, R.id.total_score_tv)));

        MyConvertCodeActivity_ codes = open(MyConvertCodeActivity_.class, new Intent());
        RecyclerView list = (RecyclerView) codes.findViewById(R.id.mConvertCodeListView);
        // Two codes: the one just made plus an older, already claimed one from the seed data.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list only binds rows once it has been measured and laid out; 800 pixels is tall
        // enough for both rows.
        AppTestSupport.layout(list, 800);
        // The newest code is listed first, at position 0.
        View newest = list.getLayoutManager().findViewByPosition(0);
        View old = list.getLayoutManager().findViewByPosition(1);
        assertEquals("高端手套", text(newest, R.id.tv_gift_name));
        assertEquals("兑换码：" + code, text(newest, R.id.tv_code));
        assertFalse(newest.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        // The older gift's long name is cut to a few characters followed by "...".
        assertEquals("多功能塑胶手...", text(old, R.id.tv_gift_name));
        assertEquals("已领取", text(old, R.id.tv_state));
        newest.performClick();
        ExchangeDetailActivity_ shownCode = open(ExchangeDetailActivity_.class, shadowOf(codes).getNextStartedActivity());
        // Opened from the list, the screen shows the stored code view and not the fresh success
        // view.
        assertTrue(shown(shownCode, R.id.exchange_code) && !shown(shownCode, R.id.exchange_success_arl));
        assertEquals("兑换码：" + code, text(shownCode, R.id.tv_exchange_code2));
        assertEquals("领取地点：社区服务中心一楼服务台", text(shownCode, R.id.tv_exchange_location));

        GiftDetailActivity_ again = detail("222");
        // Reopening the same good now shows the exchanged badge, and the button offers to exchange
        // again.
        assertEquals("已兑换", text(again, R.id.tv_exchanged_transparent));
        assertEquals("再次兑换", text(again, R.id.bt_again_exchange));
    }

    @Test
    public void aFailedPageOfCodesStopsTheLoadingFooter() throws Exception {
        AppTestSupport.exchange(server, "102", 20); // 21 codes: a full first page
        MyConvertCodeActivity_ codes = open(MyConvertCodeActivity_.class, new Intent());
        XRecyclerView list = (XRecyclerView) codes.findViewById(R.id.mConvertCodeListView);
        // The first page shows 20 of the 21 codes, so there is a second page to load.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Stopping the server first makes the next-page request fail.
        server.stop();
        AppTestSupport.layout(list, 800);
        // Scrolling far past the end reaches the bottom and starts loading the next page.
        list.scrollBy(0, 100000);
        assertTrue(list.isLoadingData);
        // The failed load must clear the loading flag; otherwise the footer would keep spinning.
        waitFor(() -> !list.isLoadingData);
        assertEquals("获取兑换码列表失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailBadgesFollowTheGoodsState() {
        GiftDetailActivity_ claimed = detail("101");
        assertEquals("已领取", text(claimed, R.id.tv_exchanged_transparent));
        // A claimed good still shows its exchange button and no off-shelf label.
        assertTrue(shown(claimed, R.id.bt_again_exchange) && !shown(claimed, R.id.tv_shelvese));

        GiftDetailActivity_ expired = detail("113");
        assertEquals("已过期", text(expired, R.id.tv_exchanged_transparent));
        // An expired good swaps the button for the off-shelf label.
        assertTrue(shown(expired, R.id.tv_shelvese) && !shown(expired, R.id.bt_again_exchange));

        GiftDetailActivity_ soldOut = detail("112");
        // A sold-out good shows no badge and no button, only the off-shelf label.
        assertFalse(shown(soldOut, R.id.tv_exchanged_transparent) || shown(soldOut, R.id.bt_again_exchange));
        assertTrue(shown(soldOut, R.id.tv_shelvese));
    }

    @Test
    public void failedExchangesShowTheirReasonAndTheSkipLinkReturnsHome() {
        ScoreApp.sAccount = AppTestSupport.account("201509161017C006", "340111030002"); // 150 points
        // The server refuses gift 111 for this account because it lacks the points.
        ExchangeDetailActivity_ poor = exchange("111");
        waitFor(() -> shown(poor, R.id.exchange_fail_rl));
        assertEquals("您的积分不足，兑换失败~", text(poor, R.id.tv_exchange_fail));
        assertFalse(shown(poor, R.id.exchange_success_rl));
        // The skip link starts the home screen with CLEAR_TOP and passes the current account as
        // user_info.
        poor.findViewById(R.id.tv_exchange_skip).performClick();
        Intent home = shadowOf(poor).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.getStringExtra("user_info").contains("201509161017C006"));

        // 112 is the same sold-out good as in the badge test, and it fails with the sold-out
        // reason.
        ExchangeDetailActivity_ soldOut = exchange("112");
        waitFor(() -> shown(soldOut, R.id.exchange_fail_rl));
        assertEquals("商品已兑完，兑换失败~", text(soldOut, R.id.tv_exchange_fail));
    }
}
