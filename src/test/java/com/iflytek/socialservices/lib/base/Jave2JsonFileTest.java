package com.iflytek.socialservices.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.scoresystem.RunMain;
import com.iflytek.scoresystem.bean.ConvertRowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The sample data file RunMain writes, and test mode answering from it. */
@RunWith(RobolectricTestRunner.class)
public class Jave2JsonFileTest {

    /** The convert list under the path that names the sample file. */
    public static class SampleConvertBean extends ConvertRowBean {
        @Override
        public String getPath() {
            return "JF126";
        }
    }

    /** Runs from the project root and rewrites the shipped file with the same content. */
    @Test
    public void runMainWritesTheSampleConvertList() throws Exception {
        File file = new File("src/main/assets/JF126.json");
        file.setLastModified(0);

        RunMain.main(new String[0]);

        assertTrue(file.lastModified() > 0);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        ConvertRowBean bean = new Gson().fromJson(text, ConvertRowBean.class);
        assertEquals(24, bean.rows.size());
        assertEquals("多功能塑胶手套", bean.rows.get(0).name);
        assertEquals(0, bean.rows.get(3).status);
        assertEquals(0, bean.rows.get(3).expireStatus);
    }

    @Test
    public void testModeAnswersFromTheAssetFileAfter600msWithoutTheNetwork() throws Exception {
        RequestLayerTest.ProbeActivity screen = Robolectric.buildActivity(RequestLayerTest.ProbeActivity.class).setup().get();
        // Nothing listens here: a network request would come back as a failure (null).
        BaseRequstUtils.setBaseURL("http://127.0.0.1:1/mserver/rest/ms/");
        SampleConvertBean bean = new SampleConvertBean();
        bean.isTest = true;

        screen.request(bean);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertTrue(screen.replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.replies.size());
        ConvertRowBean reply = (ConvertRowBean) screen.replies.get(0);
        assertEquals(24, reply.rows.size());
        assertEquals("456b45628", reply.rows.get(23).redeemCode);
    }
}
