/*
 * Base activity for the score screens that takes login and community context from the launching
 * Intent. Extras "user_info", "community_code" and "community_name" are copied into
 * ScoreApp.sAccount and into Constant.AEAR_CODE and AEAR_NAME. The values are shared statically,
 * so later screens see them. It also handles results from the login and address screens: it stores
 * the new account, posts a refresh event and calls updateLoginInfo for subclasses.
 */
package com.iflytek.scoresystem.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.base.BaseActivity;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.socks.library.KLog;

public class ScoreBaseActivity extends BaseActivity {

    private static final String TAG = "ScoreBaseActivity";

    protected String mUserInfo;

    protected String mCommunityCode;

    protected String mCommunityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The colours are set before super.onCreate runs, so they are in place while the base
        // class initialises.
        top_bar_bg = R.color.deepskyblue;
        statusbar_color = R.color.deepskyblue;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            mUserInfo = intent.getStringExtra("user_info");
            KLog.i("xiongchen", "onCreate---mUserInfo = " + mUserInfo);
            // A blank or missing extra keeps the previous sAccount; malformed JSON is caught and
            // also leaves it unchanged.
            if(StringUtils.isNotBlank(mUserInfo)){
                try {
                    ScoreApp.sAccount = new Gson().fromJson(mUserInfo, Account.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            mCommunityCode = intent.getStringExtra("community_code");
            KLog.i("xiongchen", "onCreate---community_code = " + mCommunityCode);
            // Blank values do not overwrite the global community, so an earlier screen's value
            // survives.
            if(StringUtils.isNotBlank(mCommunityCode))
                Constant.AEAR_CODE = mCommunityCode;

            mCommunityName = intent.getStringExtra("community_name");
            KLog.i("xiongchen", "onCreate---community_name = " + mCommunityName);
            if(StringUtils.isNotBlank(mCommunityName))
                Constant.AEAR_NAME = mCommunityName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != RESULT_OK)
            return;
        switch (requestCode){
            // Falls through to the login case: both codes carry a "user_info" JSON account in the
            // result Intent.
            case ScoreApp.REQUEST_MODIFY_ADDRESS:
            case ScoreApp.REQUEST_LOGIN:{
                if(data != null){
                    String info = data.getStringExtra("user_info");
                    Log.d(TAG, "info=" + info);
                    if(StringUtils.isNotBlank(info)){
                        Account account = new Gson().fromJson(info, Account.class);
                        // This writes the static ScoreApp.sAccount through the instance, the same
                        // field isLogin checks.
                        ScoreApp.getInce().sAccount = account;
                        // Listeners get the refresh event before this activity's own
                        // updateLoginInfo runs.
                        MessageBus.getBusInstance().post(Constant.BUS_EVENT_LOGFIN_AFTER_REFRESH);
                        updateLoginInfo();
                        // Only an address change moves the global community code to the account's
                        // communityCode.
                        if(requestCode == ScoreApp.REQUEST_MODIFY_ADDRESS){
                            Constant.AEAR_CODE = account.communityCode;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Hook called after a successful login or address result; subclasses override it to refresh
     * their views, and this default only logs.
     */
    protected void updateLoginInfo(){
        Log.d(TAG, "---update---");
    }
}
