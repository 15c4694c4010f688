/*
 * Installs a host package in Robolectric's package manager and writes that package's host
 * preferences: URL type 4 with security on. It then runs ScoreApp.onCreate again and checks the
 * REST base URL, the H5 base URL, the security flag and ImageLoader initialisation. tearDown puts
 * back the base URL captured before the test, testType 1 and security off.
 */
package com.iflytek.scoresystem.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.iflytek.socialservices.lib.base.BaseRequstUtils;
import com.iflytek.socialservices.lib.base.SysCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreAppTest {

    /**
     * Captured when JUnit builds the test instance, before the test changes the static base URL.
     */
    private final String baseUrl = BaseRequstUtils.BASE_URL;

    @After
    public void tearDown() {
        BaseRequstUtils.setBaseURL(baseUrl);
        ScoreApp.testType = 1;
        SysCode.IS_SECURITY = false;
    }

    @Test
    public void hostPreferenceType4PointsAtThisMachine() throws Exception {
        ScoreApp app = (ScoreApp) RuntimeEnvironment.getApplication();
        PackageInfo host = new PackageInfo();
        host.packageName = ScoreApp.APP_PACKAGE_NAME;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = ScoreApp.APP_PACKAGE_NAME;
        // The data directory points into the app's own storage, so the host package's preferences
        // have a writable location.
        host.applicationInfo.dataDir = app.getDir("host", Context.MODE_PRIVATE).getPath();
        shadowOf(app.getPackageManager()).installPackage(host);
        // The preferences are written through the host package's context so that onCreate reads
        // them from there.
        app.createPackageContext(ScoreApp.APP_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("iflytek_app_host", Context.MODE_PRIVATE).edit()
                .putInt("iflytek_app_host_url", 4).putBoolean("iflytek_app_host_security", true).commit();

        // onCreate runs a second time so the application re-reads the preferences just written.
        app.onCreate();

        assertEquals("http://127.0.0.1:28080/mserver/rest/ms/", BaseRequstUtils.BASE_URL);
        assertEquals("http://127.0.0.1:28080/h5/integral/html/", ScoreApp.getProtalHtmlIp());
        assertTrue(SysCode.IS_SECURITY);
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
