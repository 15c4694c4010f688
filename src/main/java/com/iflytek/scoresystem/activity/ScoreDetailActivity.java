/*
 * Shows the score detail screen: a header with the user's total score above a two-tab pager
 * holding a ScoreListFragment and a ConvertFragment, with a tab indicator kept in step with the
 * pager. After the views are injected, initView sets up the title bar, tab titles, fragments and
 * pager in that order, then requests the total score. The reply comes back through handlerResponse
 * under MSG_SCORE_VALUE and is written into mScore. The total is requested again when a login
 * result arrives in onActivityResult and when the Otto bus delivers the update-score action to
 * updateScore. After a login result, the activity also posts a refresh string on the message bus.
 */
package com.iflytek.scoresystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.TotalScoreBean;
import com.iflytek.scoresystem.fragment.ConvertFragment;
import com.iflytek.scoresystem.fragment.ScoreListFragment;
import com.iflytek.scoresystem.ui.SimpleViewPagerIndicator;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.Account;
import com.iflytek.socialservices.lib.utils.MessageBus;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ALL")
@EActivity(R.layout.activity_score_detail)
public class ScoreDetailActivity extends ScoreBaseActivity implements View
        .OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Message code attached to the total-score request, so handlerResponse can tell its reply
     * apart from other replies routed through the base class.
     */
    private static final int MSG_SCORE_VALUE = 1;
    protected
    @ViewById(R.id.id_stickynavlayout_topview)
    AutoLinearLayout mImageLayout;
    protected
    @ViewById(R.id.id_stickynavlayout_indicator)
    SimpleViewPagerIndicator mIndicator;
    protected
    @ViewById(R.id.id_stickynavlayout_viewpager)
    ViewPager mViewPager;
    @ViewById
    protected TextView mScore;
    /**
     * Pager pages in tab order; index 0 pairs with mTitles[0] and index 1 with mTitles[1].
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Null until fillDatas runs; initViewPager passes the titles to the indicator only when they
     * are set.
     */
    private String[] mTitles;
    private FragmentPagerAdapter mAdapter;
    private LoginUtils mLoginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so that requestTotalScore, called from initView, has a LoginUtils instance to
        // read the user id from.
        mLoginUtils = LoginUtils.getsInstance();

    }

    @Override
    public void setContentView(int resId) {
        // The action bar is set up first, and the layout is then placed with setAbContentView;
        // initView later adds the title and the back view to that bar.
        initActionBar();
        setAbContentView(resId);
    }

    @AfterViews
    protected void initView() {

        setTitleText(getString(R.string.tv_score_detail));
        View leftView = mInflater.inflate(R.layout.back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);

        // Bound here and again in initViewPager once the adapter exists.
        mIndicator.setViewPager(mViewPager);

        AutoUtils.auto(mIndicator);

        // Order matters: the titles and fragments must exist before initViewPager reads them, and
        // the score request runs last.
        fillDatas();

        initFragment();

        initViewPager();

        requestTotalScore();

    }

    /**
     * Builds a TotalScoreBean that shows no dialog, is tagged MSG_SCORE_VALUE and carries the user
     * id, the current community code and an empty appSubCode, then hands it to the base request;
     * the result arrives in handlerResponse.
     */
    private void requestTotalScore() {

        TotalScoreBean bean = new TotalScoreBean();



        bean.setIsShowDialog(false);
        bean.setMsgWhat(MSG_SCORE_VALUE);

        String userId = mLoginUtils.getUserId();

        bean.put("userId", userId);
        // Constant.AEAR_CODE is read at call time, so a community code stored by onActivityResult
        // is used by the next request.
        bean.put("community", Constant.AEAR_CODE);

        bean.put("appSubCode", "" );

        request(bean);

    }

    protected void fillDatas() {
        mTitles = new String[]{getString(R.string.tv_get_score), getString(R.string
                .tv_convert_score)};
    }

    protected void initFragment() {

        ScoreListFragment scoreListFragment = new ScoreListFragment();

        ConvertFragment convertFragment = new ConvertFragment();

        mFragmentList.add(scoreListFragment);

        mFragmentList.add(convertFragment);
    }

    private void initViewPager() {
        // The adapter reads mFragmentList live, so initFragment must fill it before setAdapter is
        // called below.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

        };
        mViewPager.setOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both fragments attached, so swiping never
        // recreates either one.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        if (mTitles != null) {
            mIndicator.setTitles(mTitles);
            // Highlights the first tab to match the pager's starting item 0.
            mIndicator.updateTextState(0);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back icon added in initView is the only view wired to this listener.
            case R.id.back_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        KLog.e("message", "onPageScrolled+position=" + position + "  positionOffset=" +
                positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
        // Passes the fractional position so the indicator can slide between tabs; for example,
        // position 0 with offset 0.5 is halfway to tab 1.
        mIndicator.scroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

        // tab选中效果使用
        KLog.e("message", "position=" + position);
        mIndicator.updateTextState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; any other result leaves the account and the score as they
        // were.
        if (resultCode == RESULT_OK) {
            String mUserInfo = data.getStringExtra("user_info");
            if (StringUtils.isNotBlank(mUserInfo)) {
                try {
                    // If the JSON is malformed, the trace is printed and ScoreApp.sAccount keeps
                    // its previous value rather than becoming null.
                    ScoreApp.sAccount = new Gson().fromJson(mUserInfo, Account.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {

                // A blank user_info extra is treated as no account.
                ScoreApp.sAccount = null;
            }

            String community_code = ScoreApp.sAccount != null ? ScoreApp.sAccount.communityCode : null;

            // The community code is replaced only by a non-blank value; otherwise the previous
            // code stays in use.
            if(StringUtils.isNotBlank(community_code)){
                Constant.AEAR_CODE = community_code;
            }

            /**
             * 如果用户登录成功 去服务器端请求数据
             */

            requestTotalScore();

            // 其他绑定当前界面的fragment刷新数据
            MessageBus.getBusInstance().post(Refresh_ScoreListFragment_ConvertFragment);

        }
    }

    @Override
    protected void handlerResponse(Object object, Message message) {
        super.handlerResponse(object, message);

        switch (message.what){
            case MSG_SCORE_VALUE:

                // Only a TotalScoreBean reply updates the view, and a blank integral leaves the
                // previous text showing.
                if(object instanceof TotalScoreBean){

                    TotalScoreBean b = (TotalScoreBean) object;

                    if(StringUtils.isNotBlank(b.integral)){
                        mScore.setText(b.integral);
                    }

                }

                break;
        }
    }

    /**
     * The payload posted on the message bus after a login result.
     */
    public static final String Refresh_ScoreListFragment_ConvertFragment =
            "Refresh_ScoreListFragment_ConvertFragment";

    /**
     * Receives each String event posted on the Otto bus; only Constant.BUS_EVENT_UPDATE_SCORE
     * triggers a new total-score request.
     */
    @Subscribe
    public void updateScore(String action) {

        KLog.i("test", "action=" + action);
        /**
         * 更新积分
         */
        if (Constant.BUS_EVENT_UPDATE_SCORE.equals(action)) {
            requestTotalScore();
        }
    }

}
