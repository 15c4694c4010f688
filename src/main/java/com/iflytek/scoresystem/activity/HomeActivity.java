/*
 * Shows the user's score home screen: the total score, a grid of goods and a list of score-earning
 * tasks grouped by category, plus a daily sign-up action. The view is set up once, and then each
 * onResume that is allowed to refresh starts three independent requests. The user-info reply
 * starts a chain: volunteer info, then registration info (only when logged in), then the task
 * list, which rebuilds the grouped task rows. Every request carries a MSG_ code, and
 * handlerResponse switches on it to route each reply. The shouldRefresh flag, set by the click
 * handlers, decides whether the next onResume reloads data.
 */
package com.iflytek.scoresystem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.adapter.GoodsAapter;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.GetScoreBean;
import com.iflytek.scoresystem.bean.GetScoreHorBean;
import com.iflytek.scoresystem.bean.GoodsBean;
import com.iflytek.scoresystem.bean.ResultRegisterBO;
import com.iflytek.scoresystem.bean.SignUpBean;
import com.iflytek.scoresystem.bean.TotalScoreBean;
import com.iflytek.scoresystem.bean.UserDataBO;
import com.iflytek.scoresystem.ui.GetScoreLayout;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.BaseRequstUtils;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_score_home)
public class HomeActivity extends ScoreBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private static final String TAG = "HomeActivity";
    /**
     * Message codes passed to setMsgWhat on each request; handlerResponse switches on msg.what to
     * tell the replies apart, so each value must stay distinct.
     */
    private static final int MSG_SIGNUP = 0;
    private static final int MSG_SCORE_VALUE = 1;
    private static final int MSG_REC_GOODS = 2;
    private static final int MSG_GET_SCORE = 3;
    private static final int MSG_GET_AUTH = 4;
    private static final int MSG_GET_DY = 5;
    private static final int MSG_GET_VOLUNTEER = 6;
    private GoodsAapter mGoodsAdapter;
    @ViewById(R.id.goods_gridview)
    protected GridView mGridView;
    @ViewById(R.id.btn_my_code)
    protected View mCodeBtn;
    @ViewById(R.id.btn_score_mall)
    protected View mMallBtn;
    @ViewById(R.id.btn_score_detail)
    protected View mScoreDetailBtn;
    @ViewById(R.id.btn_score_gz)
    protected View mRuleBtn;
    @ViewById(R.id.yqjf_root)
    protected LinearLayout mGetScoreRoot;
    @Extra("plugin_map")
    protected String mPluginInfoStr;

    private Dialog mSignDialog;
    private ArrayList<GoodsBean> mGoodsDatas = new ArrayList<>();
    private ArrayList<GetScoreBean> mTaskDatas = new ArrayList<>();
    private LoginUtils mLoginUtils;
    @ViewById(R.id.total_score_tv)
    protected TextView mTotalTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginUtils =  LoginUtils.getsInstance();
    }
    /**
     * Read and flipped by onResume and set by the click handlers before they leave the screen.
     * Starting true makes the first onResume load data.
     */
    private boolean shouldRefresh = true;

    @AfterViews
    protected void initView() {
        setTitleText(R.string.title_my_score);
        View leftView = mInflater.inflate(R.layout.back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);
        View rightView = mInflater.inflate(R.layout.signup_icon, null);
        addRightView3(rightView);
        rightView.setOnClickListener(this);
        KLog.w("pluginnn", "mPluginInfoStr=" + mPluginInfoStr);
        // Only a non-blank extra replaces the shared static plugin map; otherwise any earlier
        // value is kept.
        if (StringUtils.isNotBlank(mPluginInfoStr)) {
        Constant.sPluginMap = new Gson().fromJson(mPluginInfoStr, HashMap.class);
        }
        mRuleBtn.setOnClickListener(this);
        mScoreDetailBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refreshing resume clears the flag, and a skipped resume sets it again, so refreshes
        // alternate unless a click handler sets the flag first. Opening the detail screen sets
        // true, so returning reloads; opening the rule, code or mall screens sets false, so
        // returning skips.
        if(shouldRefresh) {
            shouldRefresh = false;
            // Starts the user-info → volunteer → registration → task-list chain; the score and
            // goods requests run independently of it.
            requestUserInfo();
            requestTotalScore();
            requestGoods();
        }else{
            shouldRefresh=true;
        }
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        super.handlerResponse(bean, msg);
        switch (msg.what) {
            case MSG_SIGNUP:
                if (bean instanceof SignUpBean) {
                    SignUpBean sb=(SignUpBean)bean;
                    // Only "0000" counts as a successful sign-up; the reply's points appear in a
                    // centered toast and the total is fetched again to include them.
                    if(TextUtils.equals(sb.resultCode,"0000")){
                        showSignUpSucess(sb.operIntegral);
                        requestTotalScore();
                    }else{
                        String error="";
                        if(TextUtils.equals(sb.resultCode,"9000")){
                            error="操作失败";
                        }else if(TextUtils.equals(sb.resultCode,"9999")){
                            error="系统异常";
                        }else if(TextUtils.equals(sb.resultCode,"9001")){
                            error="签到成功";
                        }else if(TextUtils.equals(sb.resultCode,"1001")){
                            error="参数无效";
                        }else if(TextUtils.equals(sb.resultCode,"1101")){
                            error="积分不足";
                        }else if(TextUtils.equals(sb.resultCode,"1102")){
                            // This code shows the already-signed dialog instead of a toast; the
                            // break leaves the whole switch, so showToast below is skipped.
                            showSignedDialog();
                            break;
                        }else{
                            error="其他错误";
                        }
                        showToast(error);
                    }

                }
                break;
            case MSG_SCORE_VALUE:
                if (bean instanceof TotalScoreBean) {
                    TotalScoreBean b=(TotalScoreBean)bean;
                    // A blank integral is shown as "0" rather than leaving the previous text in
                    // place.
                    if(StringUtils.isNotBlank(b.integral)){
                        mTotalTv.setText(b.integral);
                    }else{
                        mTotalTv.setText("0");
                    }
                }
                break;
            case MSG_REC_GOODS:
                if (bean instanceof List) {
                    ArrayList<GoodsBean> goods = (ArrayList<GoodsBean>)bean;
                    // An empty reply keeps the goods already shown, since the list is cleared only
                    // when new items arrive.
                    if(!goods.isEmpty()){
                        mGoodsDatas.clear();
                        mGoodsDatas.addAll(goods);
                    }
                    // The adapter wraps mGoodsDatas itself and is created on the first reply only;
                    // later replies just refill that list and notify.
                    if(mGoodsAdapter==null){
                        mGoodsAdapter=new GoodsAapter(HomeActivity.this,mGoodsDatas);
                        mGridView.setAdapter(mGoodsAdapter);
                        mGridView.setOnItemClickListener(this);
                    }
                    mGoodsAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_GET_SCORE:
                if (bean instanceof List) {
                    ArrayList<GetScoreBean> list = (ArrayList<GetScoreBean>) bean;
                    // An empty task list leaves the current task rows untouched.
                    if (!list.isEmpty()) {
                        fillDatas(list);
                        updataViewHor();
                    }
                }
                break;
            case MSG_GET_AUTH:
                break;
            case MSG_GET_DY:
                if (bean instanceof ResultRegisterBO) {
                    ResultRegisterBO resultRegisterBO = (ResultRegisterBO)bean;
                    LoginUtils.getsInstance().setDyInfo(resultRegisterBO);
                }
                // Called even when the reply is not a ResultRegisterBO, so a failed registration
                // lookup still loads the tasks.
                requestTaskList();
                break;
            case MSG_GET_VOLUNTEER:
                if (bean instanceof UserDataBO.Volunteer) {
                    UserDataBO.Volunteer volunteer = (UserDataBO.Volunteer) bean;
                    KLog.w("response", "bbbb=" + volunteer);
                    mLoginUtils.setVolunteer(volunteer);
                }else{
                    Toast.makeText(this,"获取帮客信息失败",Toast.LENGTH_SHORT).show();
                }
                // Called on both branches, so a failed volunteer lookup still continues the chain.
                // requestDyInfo sends nothing when the user is not logged in, and then no task
                // list is requested.
                requestDyInfo();
                break;
            default:
                break;
        }

    }
    /**
     * Sends the daily sign-up with a loading dialog. The reply arrives as MSG_SIGNUP, and the
     * empty inputVal, relateId and relateStr fields are sent as empty strings.
     */
    public void signUp() {
        SignUpBean bean=new SignUpBean();
        bean.showToast=true;
        bean.setIsShowDialog(true);
        bean.setMsgWhat(MSG_SIGNUP);
        String userId =mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        bean.put("operCode",Constant.PAGE_CODE_MRQD);
        bean.put("inputVal", "");
        bean.put("relateId", "");
        bean.put("relateStr", "");
        request(bean);
    }
    private void requestTotalScore() {
        TotalScoreBean bean=new TotalScoreBean();
        bean.setIsShowDialog(false);
        bean.setMsgWhat(MSG_SCORE_VALUE);
        String userId = mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        bean.put("appSubCode","");
        request(bean);
    }
    private void requestUserInfo() {
        UserDataBO bean = new UserDataBO();
        // Selects a different response parse format for this request than the other requests here
        // use.
        bean.RESPONSE_DATA_FORMAT = BaseRequstUtils.GY_DATA_FORMAT;
        bean.setMsgWhat(MSG_GET_VOLUNTEER);
        bean.put("userId", LoginUtils.getsInstance().getUserId());
        bean.setIsShowDialog(false);
        request(bean);
    }

    private void requestDyInfo() {
        if (LoginUtils.getsInstance().isLogin()) {
            ResultRegisterBO bean = new ResultRegisterBO();
            bean.setIsShowDialog(false);
            bean.showToast = false;
            bean.setMsgWhat(MSG_GET_DY);
            bean.put("userId", LoginUtils.getsInstance().getUserId());
            bean.put("firstLanding", "");
            request(bean);
        }
    }

    private void requestGoods() {
        GoodsBean bean = new GoodsBean();
        bean.setMsgWhat(MSG_REC_GOODS);
        String userId =mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        request(bean);
    }
    private void requestTaskList() {
        GetScoreBean bean = new GetScoreBean();
        bean.setIsShowDialog(false);
        bean.setMsgWhat(MSG_GET_SCORE);
        String userId = mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        bean.put("appCode", "ZHSQ");
        request(bean);
    }
    /**
     * Event-bus subscriber: any String posted on the bus arrives here, and only the update-score
     * action reloads the total and goods.
     */
    @Subscribe
    public void updateScore(String action) {
        KLog.v(TAG, "action=" + action);
        if(Constant.BUS_EVENT_UPDATE_SCORE.equals(action)){
            requestTotalScore();
            requestGoods();
        }
    }

    private void showSignUpSucess(String score){
        // The signup_sucess resource is a format string; the earned points fill its placeholder.
        String str=String.format(getString(R.string.signup_sucess),score);
        Toast toast=Toast.makeText(this, str, Toast.LENGTH_SHORT);
        // 显示位置居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    private void showSignedDialog(){
        // The dialog is built once and reused. Tapping the confirm button or anywhere on its root
        // view dismisses it.
        if(mSignDialog==null){
            mSignDialog=new Dialog(this, R.style.CustomDialog);
            mSignDialog.setContentView(R.layout.dialog_signup);

            mSignDialog.findViewById(R.id.signup_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSignDialog.dismiss();
                }
            });
            mSignDialog.findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mSignDialog.dismiss();
                    // Returns false so the touch is not consumed after dismissing.
                    return false;
                }
            });
        }
        mSignDialog.show();
    }
    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.btn_score_gz:
                shouldRefresh=false;
                Intent intent1=new Intent(this, WebActivity_.class);
                intent1.putExtra("type",WebActivity.TYPE_RULE);
                startActivity(intent1);
                break;
            case R.id.btn_score_detail:
                shouldRefresh=true;
                Intent intent2=new Intent(this, ScoreDetailActivity_.class);
                // Passes the total exactly as displayed, which is "0" when the server sent a blank
                // value.
                intent2.putExtra("score",mTotalTv.getText().toString());
                startActivity(intent2);
                break;
            case R.id.btn_my_code:
                shouldRefresh=false;
                Intent intent3=new Intent(this, MyConvertCodeActivity_.class);
                startActivity(intent3);
                break;
            case R.id.btn_score_mall:
                shouldRefresh=false;
                showToast("jfsc");
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.signup_btn:
                signUp();
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shouldRefresh=false;
        //实物商品详情
        Intent intent=new Intent(HomeActivity.this, GiftDetailActivity_.class);
        // The tapped GoodsBean comes from the item view's tag stored under the item_goods_pic key;
        // the grid adapter must set that tag, or this cast fails.
        intent.putExtra("productId",((GoodsBean)view.getTag(R.id.item_goods_pic)).id);
        intent.putExtra("code","store");
        startActivity(intent);
    }

    /****  生成横向布局  */
    private void fillDatas(ArrayList<GetScoreBean> children) {
        HashMap<String, GetScoreHorBean> maps = new HashMap<String, GetScoreHorBean>();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            GetScoreBean bean = children.get(i);
            String cate = bean.getCate();
            GetScoreHorBean horBean = maps.get(cate);
            if (horBean == null) {
                horBean = new GetScoreHorBean();
                maps.put(cate, horBean);
                horBean.index = i;
                horBean.cate = cate;
                horBean.cateCode = bean.getOperCode();
                horBean.children.add(bean);
            } else {
                horBean.children.add(bean);
            }
        }
        // Clears the old rows and their recorded layouts together, so mScoreLayouts matches
        // exactly the rows on screen.
        mGetScoreRoot.removeAllViews();
        mScoreLayouts.clear();
        Set<Map.Entry<String, GetScoreHorBean>> entrySet = maps.entrySet();
        ArrayList<GetScoreHorBean> infos = new ArrayList<GetScoreHorBean>();
        for (Iterator<Map.Entry<String, GetScoreHorBean>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, GetScoreHorBean> entry = iterator.next();
            GetScoreHorBean value = entry.getValue();
            infos.add(value);
        }
        Collections.sort(infos, new Comparator<GetScoreHorBean>() {
            @Override
            public int compare(final GetScoreHorBean object1, final GetScoreHorBean object2) {
                // Indexes are list positions, always non-negative and below size, so subtraction
                // cannot overflow.
                return object1.index - object2.index;
            }
        });
        for (GetScoreHorBean b : infos) {
            initLayout(b);
        }
    }

    /**
     * Holds one task layout per category row, in display order, so updataViewHor can reach every
     * row after a rebuild.
     */
    private ArrayList<GetScoreLayout> mScoreLayouts = new ArrayList<GetScoreLayout>();

    private void initLayout(GetScoreHorBean data) {
        if (data != null) {
            ArrayList<GetScoreBean> children = data.children;
            View itemHor = mInflater.inflate(R.layout.item_yqjf_hor_layout, null);
            TextView tv = ((TextView) itemHor.findViewById(R.id.score_title));
            View diliverLayout = itemHor.findViewById(R.id.diliver_layout);
            // The category header is hidden when the name or code is blank, or when the code
            // starts with "10001"; otherwise it shows the category name.
            if (!StringUtils.isNotBlank(data.cate) || !StringUtils.isNotBlank(data.cateCode) || data.cateCode.startsWith("10001")) {
                diliverLayout.setVisibility(View.GONE);
            } else {
                diliverLayout.setVisibility(View.VISIBLE);
                tv.setText(data.cate);
            }
            GetScoreLayout layout = (GetScoreLayout) itemHor.findViewById(R.id.score_root);
            mScoreLayouts.add(layout);
            layout.initView(children);
            mGetScoreRoot.addView(itemHor);
        }
    }

    /**
     * Runs right after fillDatas, letting each freshly built row call removeDyOrZyzView on its own
     * children.
     */
    private void updataViewHor() {
        for (GetScoreLayout layout : mScoreLayouts) {
            layout.removeDyOrZyzView();
        }
    }

    /**
     * Passes the displayed total text, as a CharSequence, to the store screen under "userPoints".
     */
    public void gotoStore(View v) {
        Intent intent = new Intent(this, StoreActivity_.class);
        intent.putExtra("userPoints", mTotalTv.getText());
        startActivity(intent);
    }
}
