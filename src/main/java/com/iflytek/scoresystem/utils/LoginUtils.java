/*
 * Single shared holder for the signed-in user's state. The login flag, user id, token and
 * community code are read on each call from the application's Account, so they always reflect the
 * current login. It also caches the device id, the volunteer and the registration info that
 * callers hand in. getAreaState sorts the user into one of four states, and gotoTarget uses that
 * state to start another app's login or address screen for a result.
 */
package com.iflytek.scoresystem.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.bean.ResultRegisterBO;
import com.iflytek.scoresystem.bean.UserDataBO;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.MyApp;

public class LoginUtils {

    /**
     * These are the four values that getAreaState returns and gotoTarget switches on.
     */
    public final static int AREA_INFO_EMPTY  = 0;     //    地址信息为空
    public final static int COMMUNITY_SOCIAL  = 1;     //    属于社会平台
    public final static int UNCOMMUNITY_SOCIAL  = 2;   //    不属于社会平台
    public final static int NOT_LOGINED  = 3;          //    没有登录


    /**
     * 测试用户ID
     */
    private  String[] mUserIds = {"201509161017C006", "9527"};
    private String mDeviceId;

    private UserDataBO.Volunteer mVolunteer;
    private ResultRegisterBO mDyInfo;

    /**
     * Created on first use by getsInstance, which has no locking; later calls return the same
     * object.
     */
    private static LoginUtils sInstance;

    private LoginUtils() {
    }

    public static LoginUtils getsInstance()
    {
        if (sInstance == null) {
            sInstance = new LoginUtils();
        }
        return sInstance;
    }

    public boolean isLogin() {
        return ScoreApp.getInce().isLogin();
    }

    /**
     * When logged out, this returns the empty string rather than null, and so do getToken and
     * getUserCommunityCode.
     */
    public String getUserId() {
        String userId = "";
        if (isLogin()) {
            userId = ScoreApp.getInce().sAccount.userId;
        }
        return userId;
    }

    public String getToken() {
        String token = "";
        if (isLogin()) {
            token = ScoreApp.getInce().sAccount.token;
        }
        return token;
    }

    public String getUserCommunityCode(){
        String communityCode = "";
        if (isLogin()) {
            communityCode = ScoreApp.getInce().sAccount.communityCode;
        }
        return communityCode;
    }

    /**
     * 按设备号末位数字的奇偶选取测试用户ID
     *
     * @return
     */
    private String getTestId() {
        // Fills the device id cache first if it is still empty. The last character of the id must
        // be a decimal digit, otherwise Integer.parseInt throws. An even digit picks index 0 and
        // an odd digit picks index 1 of mUserIds; for example, an id ending in "7" gives 7 % 2 =
        // 1.
        if (mDeviceId == null) {
            getDeviceId();
        }
        String id = mDeviceId.substring(mDeviceId.length() - 1);
        int i = Integer.parseInt(id) % 2;
        return mUserIds[i];
    }

    public Account getLoginUser() {
        return ScoreApp.getInce().sAccount;
    }

    public void setVolunteer(UserDataBO.Volunteer volunteer) {
        mVolunteer = volunteer;
    }

    public UserDataBO.Volunteer getmVolunteer() {
        return mVolunteer;
    }

    public void setDyInfo(ResultRegisterBO dyInfo) {
        mDyInfo = dyInfo;
    }

    public ResultRegisterBO getDyInfo() {
        return mDyInfo;
    }

    public String getDeviceId() {
        // Only a non-null result is kept. If TelephonyManager returns null, the next call queries
        // it again.
        if (mDeviceId == null) {
            TelephonyManager telephonyManager = (TelephonyManager) MyApp.sInstance.getSystemService(Context.TELEPHONY_SERVICE);
            mDeviceId = telephonyManager.getDeviceId();
        }
        return mDeviceId;
    }

    /**
     * 用户所属区域状态
     * @return 1：属于当前社区，2：不属于当前社区，3：未登录，0：地址信息为空
     */
    public int getAreaState() {
        // The checks run in this order: a logged-out user gives NOT_LOGINED (3), then a blank
        // community code gives AREA_INFO_EMPTY (0). A code equal to Constant.AEAR_CODE gives
        // COMMUNITY_SOCIAL (1), and any other code gives UNCOMMUNITY_SOCIAL (2).
        return !isLogin()  ? NOT_LOGINED :
            StringUtils.isBlank( ScoreApp.getInce().sAccount.communityCode) ? AREA_INFO_EMPTY:
                    (Constant.AEAR_CODE.equals( ScoreApp.getInce().sAccount.communityCode) ? COMMUNITY_SOCIAL : UNCOMMUNITY_SOCIAL);
    }

    /**
     * 根据区域状态跳转到登录或修改地址页面
     *
     * @return 已登录且属于当前社区时返回 true
     */
    public boolean gotoTarget(Activity act) {
        // UNCOMMUNITY_SOCIAL opens nothing and returns false. Callers must handle
        // REQUEST_MODIFY_ADDRESS and REQUEST_LOGIN in onActivityResult.
        boolean needRefresh = false;
        // true comes back only for state 1. For states 0 and 3, a screen is started and false is
        // returned at once; the outcome arrives later through the Activity's result callback.
        int state = getAreaState();
        switch (state) {
            case AREA_INFO_EMPTY :
                gotoModifyAddressForResult(act, ScoreApp.REQUEST_MODIFY_ADDRESS);
                break;
            case COMMUNITY_SOCIAL :
                needRefresh = true;
                break;
            case NOT_LOGINED  :
                gotoLoginForResult(act, ScoreApp.REQUEST_LOGIN);
                break;
            
        }
        return needRefresh;
    }

    public void gotoLoginForResult(Activity act, int requestCode) {
        try {
            Intent intent = new Intent();
            // The screen is addressed by an explicit package and class name. If that app is
            // missing, startActivityForResult throws, the exception is caught here, and only a
            // short toast is shown. The "app_intent" extra tells the target screen who is calling.
            ComponentName cn = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.LoginActivity");
            intent.setComponent(cn);
            intent.putExtra("app_intent", "socialcircle");

            act.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(act, "act not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

   public void  gotoModifyAddressForResult(Activity act, int requestCode){
        try {
            Intent intent = new Intent();
            // Same explicit-component launch as gotoLoginForResult, but without the extra.
            ComponentName cn = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.MyCommunityActivity");
            intent.setComponent(cn);
            act.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(act, "act not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
