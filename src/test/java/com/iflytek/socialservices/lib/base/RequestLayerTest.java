/*
 * Robolectric tests of the request layer (BaseRequstUtils through VolleyUtils) against a local
 * MServer, sent from a ProbeActivity that records every bean handed to handlerResponse. send()
 * issues one request and waits for exactly one new reply. The tests cover the four response
 * formats in plain and encrypted form, failure replies with and without a toast, and a refused
 * connection. setUp starts the server before the activity, and tearDown turns security off again
 * because it is static.
 */
package com.iflytek.socialservices.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Message;

import com.iflytek.scoresystem.AppTestSupport;
import com.iflytek.scoresystem.bean.TotalScoreBean;
import com.iflytek.scoresystem.bean.UserDataBO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import mserver.MServer;

/** BaseRequstUtils through VolleyUtils against the server stand-in, from a screen. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /** A screen that keeps what handlerResponse is handed. */
    public static class ProbeActivity extends BaseActivity {
        /**
         * Failed requests add null here, so entries stay in request order.
         */
        final List<Object> replies = new ArrayList<Object>();

        @Override
        protected void handlerResponse(Object bean, Message msg) {
            replies.add(bean);
        }
    }

    private MServer server;
    private ActivityController<ProbeActivity> controller;
    private ProbeActivity screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        controller = Robolectric.buildActivity(ProbeActivity.class).create().start().resume();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        SysCode.IS_SECURITY = false;
    }

    /** Sends the bean from the screen and waits (bounded) for handlerResponse. */
    private Object send(BaseBean bean) {
        // The index is taken before the request, so the returned entry is this request's reply
        // even if earlier replies are present.
        final int before = screen.replies.size();
        screen.request(bean);
        AppTestSupport.waitFor(() -> screen.replies.size() > before);
        return screen.replies.get(before);
    }

    private TotalScoreBean totalScore(String userId, int format) {
        TotalScoreBean bean = new TotalScoreBean();
        // Chooses the response format, which runs from 0 to 3 in these tests.
        bean.RESPONSE_DATA_FORMAT = format;
        bean.put("userId", userId);
        bean.put("community", AppTestSupport.COMMUNITY);
        bean.put("appSubCode", "");
        return bean;
    }

    private void everyFormatReachesTheServer() {
        // Each of the formats 0 to 3 must reach the server and come back as a TotalScoreBean with
        // 1200 points.
        for (int format = 0; format <= 3; format++) {
            Object reply = send(totalScore(AppTestSupport.USER_ID, format));
            assertTrue("format " + format, reply instanceof TotalScoreBean);
            assertEquals("format " + format, "1200", ((TotalScoreBean) reply).integral);
        }
    }

    @Test
    public void plainBodiesInEachFormatComeBackParsed() {
        everyFormatReachesTheServer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A loading dialog is expected to have appeared during the requests and to be gone once
        // the reply has been handled.
        assertTrue("a loading dialog was shown", dialog != null);
        assertFalse("and dismissed after the reply", dialog.isShowing());
    }

    @Test
    public void encryptedBodiesAreDecryptedByTheServer() {
        // With security on, the same four requests are sent encrypted and still come back parsed.
        SysCode.IS_SECURITY = true;
        everyFormatReachesTheServer();
    }

    @Test
    public void failedRepliesToastTheirMessageButNotNoData() {
        // An unknown user gets a null reply, and the server's failure message is shown as a toast.
        assertNull(send(totalScore("nobody", 0)));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        // Clears the previous toast so the next check sees only toasts from the second request.
        ShadowToast.reset();
        UserDataBO noVolunteer = new UserDataBO();
        noVolunteer.RESPONSE_DATA_FORMAT = BaseRequstUtils.GY_DATA_FORMAT;
        noVolunteer.put("userId", "201509161017C006");
        // A reply that carries no data also comes back as null, but it must not show any toast.
        assertNull(send(noVolunteer));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedConnectionToastsRequestFailed() throws Exception {
        // Binding to port 0 picks a free port. Closing the socket leaves a port with no listener,
        // so the connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        BaseRequstUtils.setBaseURL("http://127.0.0.1:" + port + "/mserver/rest/ms/");
        assertNull(send(totalScore(AppTestSupport.USER_ID, 0)));
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
