/*
 * Robolectric tests of the StoreActivity_ points mall against a local MServer, opened with a
 * userPoints extra of 1200. open() waits for the first page of 12 goods. prices() lays out the
 * whole list and reads each good's price so sort orders can be compared as strings. filter()
 * drives the filter pop-up and waits for the reordered list. The community code is set in setUp,
 * and tearDown assumes open() ran, which every test here does.
 */
package com.iflytek.scoresystem.activity;

import static com.iflytek.scoresystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.scoresystem.AppTestSupport;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.bean.LoopImageBean;
import com.iflytek.scoresystem.ui.LoopImageLayout;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.socialservices.lib.ui.AutoScrollViewPager;
import com.jcodecraeer.xrecyclerview.XRecyclerViewEmptySupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mserver.MServer;

/** The points mall against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private MServer server;
    private ActivityController<StoreActivity_> controller;
    private StoreActivity_ store;
    private XRecyclerViewEmptySupport list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Set in setUp so the static community code is in place before open() in every test.
        Constant.AEAR_CODE = AppTestSupport.COMMUNITY;
    }

    @After
    public void tearDown() {
        // There is no null check, because each test calls open() before teardown.
        controller.destroy();
        server.stop();
        ScoreApp.sAccount = null;
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity_.class)
                .putExtra("userPoints", "1200");
        controller = Robolectric.buildActivity(StoreActivity_.class, intent).setup();
        store = controller.get();
        list = (XRecyclerViewEmptySupport) store.findViewById(R.id.mRecyclerView);
        // The first page holds 12 goods, and the wait only ends once the adapter exists and is
        // filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
    }

    /** The prices shown in the bound goods rows, in list order (the header is row 0). */
    private List<Integer> prices() {
        // A height of 20000 binds every row, since findViewByPosition returns null for rows
        // outside the laid-out window. The positions are offset by one for the header.
        AppTestSupport.layout(list, 20000);
        List<Integer> prices = new ArrayList<>();
        for (int i = 1; i <= list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            String text = ((TextView) row.findViewById(R.id.goods_sub_title)).getText().toString();
            // A price text such as "400 积分" loses its unit suffix and spaces and parses to 400.
            prices.add(Integer.parseInt(text.replace("积分", "").trim()));
        }
        return prices;
    }

    /** Picks a choice in the filter pop-up and waits until the list shows these prices. */
    private void filter(int choice, String prices) {
        store.findViewById(R.id.mFilter).performClick();
        // The filter click opens a PopupWindow, which Robolectric records on the application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(choice).performClick();
        // Picking a choice must close the pop-up.
        assertFalse(pop.isShowing());
        // The expected order is given as a list string, for example "[400, 360, ...]", and
        // compared with the toString of the parsed prices.
        waitFor(() -> prices.equals(prices().toString()));
    }

    @Test
    public void showsBannersAndTwelveGoodsInThreeColumnsThenLoadsMoreUntilTotalRows() {
        AppTestSupport.signIn();
        open();
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View banner = store.findViewById(R.id.loop_image_layout);
        ViewGroup dots = (ViewGroup) store.findViewById(R.id.dot_layout);
        // One dot is built per banner, so 3 banners give 3 dots.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && dots.getChildCount() == 3);
        AppTestSupport.layout(list, 800);
        // Only the dot of the current banner is enabled.
        assertEquals("[true, false, false]", enabled(dots));

        // The pager starts on the first banner, and a click on it opens that good.
        AutoScrollViewPager pager = (AutoScrollViewPager) store.findViewById(R.id.auto_scroll_pager);
        View current = null;
        // The visible page is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                current = pager.getChildAt(i);
            }
        }
        current.performClick();
        Intent gift = shadowOf(store).getNextStartedActivity();
        assertEquals(GiftDetailActivity_.class.getName(), gift.getComponent().getClassName());
        assertEquals("111", gift.getStringExtra("productId"));
        assertEquals("store", gift.getStringExtra("code"));
        // Every 5 s it moves on, and the dots follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("[false, true, false]", enabled(dots));
        // A second list rebuilds the dots; an empty one keeps the banners, and swiping goes on.
        ((LoopImageLayout) banner).setImageList(store.mImageBeanList);
        assertEquals("[true, false, false]", enabled(dots));
        ((LoopImageLayout) banner).setImageList(new ArrayList<LoopImageBean>());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("[false, true, false]", enabled(dots));

        View first = list.getLayoutManager().findViewByPosition(1);
        assertEquals("苹果7s（1024G）", ((TextView) first.findViewById(R.id.goods_title)).getText().toString());
        assertEquals("400 积分", ((TextView) first.findViewById(R.id.goods_sub_title)).getText().toString());
        assertEquals("剩余200件", ((TextView) first.findViewById(R.id.goods_left)).getText().toString());
        first.findViewById(R.id.root_layout).performClick();
        gift = shadowOf(store).getNextStartedActivity();
        assertEquals("111", gift.getStringExtra("productId"));
        assertEquals("store", gift.getStringExtra("code"));

        // Scrolling to the end fetches page 2: the last 4 of 16 on shelf; then nothing more comes.
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertFalse(list.isLoadingData);
        // After the load, the footer view is hidden again.
        assertTrue(list.mFootViews.get(0).getVisibility() != View.VISIBLE);
        AppTestSupport.layout(list, 800);
        // A further scroll at the end starts a load that brings nothing, so the count stays at 16.
        list.scrollBy(0, 5000);
        assertTrue(list.isLoadingData);
        waitFor(() -> !list.isLoadingData);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    /**
     * Returns the enabled state of each dot in order, for example "[true, false, false]".
     */
    private static String enabled(ViewGroup dots) {
        List<Boolean> states = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            states.add(dots.getChildAt(i).isEnabled());
        }
        return states.toString();
    }

    @Test
    public void eachFilterChoiceRequeriesFromPageOneWithItsOrder() {
        // 150 points: only 8 goods on shelf are within reach.
        ScoreApp.sAccount = AppTestSupport.account("201509161017C006", "340111030002");
        open();
        // Loading page 2 first shows that each filter queries from page 1 again: every filtered
        // result holds at most 12 goods, not 16.
        store.onLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        TextView label = (TextView) store.findViewById(R.id.mFilterTxt);

        filter(R.id.mFilterHeight, "[400, 360, 300, 280, 250, 220, 200, 180, 150, 120, 100, 80]");
        assertEquals("从高到底", label.getText().toString());
        filter(R.id.mFilterLow, "[20, 30, 40, 60, 80, 100, 120, 150, 180, 200, 220, 250]");
        assertEquals("从低到高", label.getText().toString());
        // The "can exchange" choice keeps only goods priced at or below the 150 points, which
        // gives 8 goods in the server's order.
        filter(R.id.mFilterPay, "[30, 20, 120, 80, 40, 60, 150, 100]");
        assertEquals("我能兑换", label.getText().toString());
        // The combined choice returns the server's default order.
        filter(R.id.mFilterZH, "[400, 250, 300, 30, 20, 120, 360, 80, 40, 60, 200, 150]");
        assertEquals("综合", label.getText().toString());
    }
}
