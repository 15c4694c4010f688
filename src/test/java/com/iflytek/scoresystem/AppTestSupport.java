package com.iflytek.scoresystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseRequstUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import mserver.MServer;

/**
 * Shared by the screen tests: a fresh server stand-in on a free local port, a signed-in account,
 * and a wait that runs the main looper until the asynchronous replies have arrived.
 */
public final class AppTestSupport {
    public static final String USER_ID = "9527";
    public static final String COMMUNITY = "340111030001";

    private AppTestSupport() {
    }

    /** Starts a freshly seeded server and points the app's requests at it. */
    public static MServer startServer() throws Exception {
        MServer server = MServer.start(0);
        BaseRequstUtils.setBaseURL("http://127.0.0.1:" + server.port() + "/mserver/rest/ms/");
        return server;
    }

    public static Account account(String userId, String communityCode) {
        Account account = new Account();
        account.userId = userId;
        account.name = "user" + userId;
        account.communityCode = communityCode;
        account.isAuthority = "2";
        return account;
    }

    /** Signs in as the test user, as the host does when it passes user_info. */
    public static Account signIn() {
        ScoreApp.sAccount = account(USER_ID, COMMUNITY);
        return ScoreApp.sAccount;
    }

    /** Exchanges a good for user 9527 straight at the server, as another screen would. */
    public static void exchange(MServer server, String productId, int times) throws Exception {
        String params = "{\"userId\":\"9527\",\"productId\":\"" + productId + "\"}";
        String body = "k=&d=" + URLEncoder.encode(json(new RequestData("IMALL005", params)), "UTF-8");
        for (int i = 0; i < times; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mserver/rest/ms/").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"exchangeCode\":\"0\""));
        }
    }

    /** Measures and lays the view out 480 wide and height high, so a list binds the rows in view. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    public static String json(Object o) {
        return new Gson().toJson(o);
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
