/*
 * Hosts app-wide state for the score screens: it reads an environment type and a security flag
 * from the host package's shared preferences. It then picks the REST base URL from that type and
 * hands it to BaseRequstUtils. It also records the screen metrics once. Static fields carry the
 * logged-in account, the environment type and the display size, so any screen can read them
 * without a Context. onCreate must run initUrl before getProtalIp, because both URL getters switch
 * on testType.
 */
package com.iflytek.scoresystem.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.scoresystem.R;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseRequstUtils;
import com.iflytek.socialservices.lib.base.MyApp;
import com.iflytek.socialservices.lib.base.SysCode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.socks.library.KLog;

public class ScoreApp extends MyApp{

    /**
     * Shared image options: one placeholder serves as stub, empty-URI and failure image, and
     * RGB_565 uses less memory per pixel than ARGB_8888.
     */
    public DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.similar_img_df)//设置图片加载过程中的默认图片
            .showImageForEmptyUri(R.drawable.similar_img_df)
            .showImageOnFail(R.drawable.similar_img_df)
            .cacheInMemory(true)//设置内存中是否开启缓存模式
            .cacheOnDisk(true)//设置磁盘开启缓存模式
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片编码选项
            .imageScaleType(ImageScaleType.EXACTLY)//设置图片缩放模式
            .build();//新建一个option

    /**
     * Sent as the "ver" parameter by every request bean built on the local BaseBean.
     */
    public static final String REST_VER = "v0.5";

    /**
     * Null means logged out, and isLogin relies on that; activities overwrite it from the
     * "user_info" JSON they receive.
     */
    public static Account sAccount;

    /**
     * Set in onCreate; getInce returns null before then.
     */
    private static ScoreApp sInce;

    public ImageLoader mImageLoader;

    /**
     * Package whose shared preferences initUrl reads through createPackageContext.
     */
    public static final String APP_PACKAGE_NAME = "com.iflytek.smartzonebh";

    /**
     * Request codes for startActivityForResult; ScoreBaseActivity.onActivityResult handles the
     * login and modify-address codes the same way.
     */
    public static final int REQUEST_LOGIN = 23;

    public static final int REQUEST_AUTHORITY = 24;

    public static final int REQUEST_MODIFY_ADDRESS = 25;

    /**
     * Selects one of five URL pairs in getProtalIp and getProtalHtmlIp; it defaults to 1 when the
     * host preferences hold no value.
     */
    public static int testType = 1;

    // Reads the host environment type and security flag shared by the host app
    public void initUrl(){
        try {
            // Throws NameNotFoundException when the host package is not installed, and then
            // testType and IS_SECURITY keep their current values.
            Context context =  createPackageContext(APP_PACKAGE_NAME,0);
            SharedPreferences preferences = context.getSharedPreferences("iflytek_app_host",Context.MODE_PRIVATE);
            // The current value is the fallback, so a missing key leaves the default of 1 in
            // place.
            testType = preferences.getInt("iflytek_app_host_url",testType);
            SysCode.IS_SECURITY = preferences.getBoolean("iflytek_app_host_security",SysCode.IS_SECURITY);
            KLog.d("SocoreApp","host_url_type = "+testType+" security="+SysCode.IS_SECURITY);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before getProtalIp, because the base URL is chosen from the testType read here.
        initUrl();
        BaseRequstUtils.setBaseURL(getProtalIp());
        sInce = this;
        mImageLoader = ImageLoader.getInstance();
        // Runs after the image loader is fetched; it only fills the static screen fields.
        initScreen();
    }

    /**
     * -1 marks metrics not yet read; initScreen fills all three fields together.
     */
    public static float density = -1.0f;
    public static int pixelHeight = -1;
    public static int  pixelWidth = -1;
    private void initScreen(){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            // Only the first call stores values, so later calls never change the recorded size.
            if(density<0){
                density = dm.density;
                pixelHeight = dm.heightPixels;
                pixelWidth = dm.widthPixels;
            }
    }

    public static ScoreApp getInce() {
        return sInce;
    }

    /**
     * Maps testType to the REST base URL; any value outside 1 to 5 falls through the switch and
     * returns "".
     */
    public static String getProtalIp(){
        String url = "";
       switch (testType){
           case 1:
               url = "http://192.168.59.97:28080/mserver/rest/ms/";
           break;
           case 2:
               url = "http://172.16.16.29:18080/mserver/rest/ms/";
           break;
           case 3:
               url = "http://203.0.113.10:8802/mserver/rest/ms/";
           break;
           case 4:
               url = "http://127.0.0.1:28080/mserver/rest/ms/";
           break;
           case 5:
               url = "http://192.168.78.123:28080/mserver/rest/ms/";
           break;
       }
         return url;
    }

    /**
     * Same switch as getProtalIp but for the H5 page base; an unmatched testType also yields "".
     */
    public static String getProtalHtmlIp(){
        String url = "";
        switch (testType){
            case 1:
                url = "http://172.16.16.27/h5/nafc/";
                break;
            case 2:
                url = "http://172.16.16.28:8237/h5/integral/html/";
                break;
            case 3:
                url = "http://203.0.113.10:8801/resources/h5/integral/html/";
                break;
            case 4:
                url = "http://127.0.0.1:28080/h5/integral/html/";
                break;
            case 5:
                url = "http://192.168.78.122:8237/h5/nafc/";
                break;
        }
        return url;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reports only whether an account object is held, not whether a server session is still valid.
     */
    public static boolean isLogin(){
        return sAccount!=null;
    }
}
