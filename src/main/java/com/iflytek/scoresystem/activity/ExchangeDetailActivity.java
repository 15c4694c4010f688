/*
 * Shows the result of redeeming a product, in one of two ways chosen by the code extra. When code
 * is "convert_code", the redeem code, deadline and address come straight from the launch extras
 * and no request is sent. Otherwise a request carrying productId and the current user id is sent,
 * and the screen is filled from the ExchangeDetailBO that handlerResponse receives. An
 * exchangeCode of "0" counts as success: it posts the score-update event and shows the code. Any
 * other value shows the failure panel with a jump back to HomeActivity_. setContentView builds the
 * action bar before the layout, and initView runs only after the annotated views are bound.
 */
package com.iflytek.scoresystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.ExchangeDetailBO;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.BaseBean;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 显示兑换详情.
 */

@EActivity(R.layout.activity_exchange_detail)
public class ExchangeDetailActivity extends ScoreBaseActivity implements View.OnClickListener {
    /**
     * Views are bound by AndroidAnnotations and can be used only from initView onward.
     */
    @ViewById(R.id.tv_exchange_code) TextView mExchangeCode;
    @ViewById(R.id.tv_exchange_code2) TextView mExchangeCode2;
    @ViewById(R.id.exchange_success_rl) AutoLinearLayout mExchangeSuccessL;
    @ViewById(R.id.exchange_success_arl) AutoRelativeLayout mExchangeSuccess;
    @ViewById(R.id.exchange_fail_rl) AutoRelativeLayout mExchangeFail;
    @ViewById(R.id.exchange_code) AutoRelativeLayout mExchangedCode;
    @ViewById(R.id.tv_get_deadline) TextView mGetDeadline;
    @ViewById(R.id.tv_exchange_location) TextView mExchangeLocation;
    @ViewById(R.id.tv_exchange_know) TextView mExchangeKnow;
    @ViewById(R.id.tv_exchange_skip) TextView mExchangeSkip;
    @ViewById(R.id.tv_exchange_fail) TextView mScoreNoEnough;

    // 从启动Intent中传入的参数
    @Extra
    String productId;
    /**
     * Selects the display mode. "convert_code" shows the extras with no request. "gift_detail"
     * also fills deadline and location after a successful request. Any other value requests the
     * data but shows only the code.
     */
    @Extra
    String code;
    /**
     * Read only in the convert_code branch, as is deadline.
     */
    @Extra
    String address;
    @Extra
    String deadline;
    @Extra
    String redeemCode;
    /**
     * Read only in the gift_detail branch after a successful response, as is exchangeLocation.
     */
    @Extra
    String exchangeDeadline;
    @Extra
    String exchangeLocation;

    /**
     * Set only when handlerResponse gets a non-null bean for what 1. showExchangeDetail reads it,
     * so it must not run before that.
     */
    private ExchangeDetailBO mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The action bar is set up before setAbContentView attaches the layout named in
        // @EActivity.
        initActionBar();
        setAbContentView(layoutResID);
    }

    @AfterViews
    public void initView() {
        setTitleText(R.string.exchange_detail);
        // Inflated with no parent. Its clicks go to this activity's onClick, which only acts on
        // R.id.back_btn. So back works only if the root view of back_icon carries that id.
        View leftView = mInflater.inflate(R.layout.back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);
        // In this mode the code panel and success container are shown, and the fail panel and
        // request-based success view are hidden.
        if ("convert_code".equals(code)) {
            mExchangeSuccessL.setVisibility(View.VISIBLE);
            mExchangedCode.setVisibility(View.VISIBLE);
            mExchangeFail.setVisibility(View.GONE);
            mExchangeSuccess.setVisibility(View.GONE);
            if ("convert_code".equals(code)) {
                // A null extra becomes an empty string, so the helper always gets a non-null
                // value. The same applies to deadline and address below.
                if (redeemCode != null) {
                    Constant.setExchangeCode(this, mExchangeCode2, getResources().getString(R.string.exchange_code) , redeemCode);
                } else {
                    Constant.setExchangeCode(this, mExchangeCode2, getResources().getString(R.string.exchange_code) , "");
                }
                if (deadline != null) {
                    Constant.setExchangeCodeDetail(this, mGetDeadline, getResources().getString(R.string.get_deadline1) , deadline);
                } else {
                    Constant.setExchangeCodeDetail(this, mGetDeadline, getResources().getString(R.string.get_deadline1) , "");
                }
                if (address != null) {
                    Constant.setExchangeCodeDetail(this, mExchangeLocation, getResources().getString(R.string.exchange_location1) , address);
                } else {
                    Constant.setExchangeCodeDetail(this, mExchangeLocation, getResources().getString(R.string.exchange_location1) , "");
                }
                // The notice text is built from two fixed string resources, not from the extras.
                Constant.setExchangeCodeDetail(this, mExchangeKnow, getResources().getString(R.string.exchange_know1) , getResources().getString(R.string.exchange_know2));
            }
        } else {
            // In every other mode nothing is filled in until the response arrives.
            requestExchangeDetail();
        }

    }

    /**
     * 请求兑换详情.
     */
    private void requestExchangeDetail() {
        // The flags ask for a toast and a dialog, and productId may be null if the extra was not
        // passed.
        BaseBean bean = new ExchangeDetailBO();
        bean.showToast = true;
        bean.setIsShowDialog(true);
        bean.put("productId", productId);
        // The user id is read from the login singleton at the moment of the request.
        bean.put("userId", LoginUtils.getsInstance().getUserId());
        request(bean);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        // Base handling runs first. Only what == 1 is handled here, and every other value is
        // ignored.
        super.handlerResponse(bean, msg);
        switch (msg.what) {
            case 1:
                // A null bean for what 1 produces a toast, and mDatas keeps its previous value.
                if (bean != null) {
                    mDatas = (ExchangeDetailBO) bean;
                    showExchangeDetail();
                } else {
                    showToast("操作失败");
                }
                break;
        }
    }

    /**
     * 显示兑换的详情.
     */
    private void showExchangeDetail() {
        // "0" is the success value. The event constant is posted on mBasicBus before the views
        // switch to the success layout.
        if ("0".equals(mDatas.exchangeCode)) {
            mBasicBus.post(Constant.BUS_EVENT_UPDATE_SCORE);
            mExchangeFail.setVisibility(View.GONE);
            mExchangedCode.setVisibility(View.GONE);
            mExchangeSuccessL.setVisibility(View.VISIBLE);
            mExchangeSuccess.setVisibility(View.VISIBLE);
            // The redeem code shown here comes from the response, not the redeemCode extra, and
            // has no empty-string fallback.
            Constant.setExchangeCode(this, mExchangeCode, getResources().getString(R.string.exchange_code) , mDatas.redeemCode);
            // Only gift_detail fills deadline and location, and it takes them from the extras
            // rather than from the response.
            if ("gift_detail".equals(code)) {
                if (exchangeDeadline != null) {
                    Constant.setExchangeCodeDetail(this, mGetDeadline, getResources().getString(R.string.get_deadline1), exchangeDeadline);
                } else {
                    Constant.setExchangeCodeDetail(this, mGetDeadline, getResources().getString(R.string.get_deadline1), "");
                }
                if (exchangeLocation != null) {
                    Constant.setExchangeCodeDetail(this, mExchangeLocation, getResources().getString(R.string.exchange_location1), exchangeLocation);
                } else {
                    Constant.setExchangeCodeDetail(this, mExchangeLocation, getResources().getString(R.string.exchange_location1), "");
                }
                Constant.setExchangeCodeDetail(this, mExchangeKnow, getResources().getString(R.string.exchange_know1) , getResources().getString(R.string.exchange_know2));
            }
        } else {
            // On failure, mExchangeSuccess and mExchangedCode keep whatever visibility the layout
            // gave them.
            mExchangeSuccessL.setVisibility(View.GONE);
            mExchangeFail.setVisibility(View.VISIBLE);
            mExchangeSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ExchangeDetailActivity.this, HomeActivity_.class);
                    // CLEAR_TOP reuses an existing HomeActivity_ in the task and removes the
                    // activities above it. sAccount is sent as Gson JSON in user_info only when it
                    // is non-null.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (ScoreApp.sAccount != null)
                        intent.putExtra("user_info", new Gson().toJson(ScoreApp.sAccount));
                    startActivity(intent);
                }
            });
            // Each code selects a message. For example, "2" skips the success branch and shows
            // "商品已兑完，兑换失败~". "6" uses a string resource. "7" only toasts and leaves the text as it
            // is, and any unlisted non-zero code also leaves it unchanged.
            if ("6".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText(getResources().getString(R.string.exchange_fail));
            } else if ("1".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText("商品已下架，兑换失败~");
            } else if ("2".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText("商品已兑完，兑换失败~");
            } else if ("3".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText("商品已过期，兑换失败~");
            } else if ("4".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText("已过领取截止日期，兑换失败~");
            } else if ("5".equals(mDatas.exchangeCode)) {
                mScoreNoEnough.setText("商品不存在，兑换失败~");
            } else if ("7".equals(mDatas.exchangeCode)) {
                showToast("操作失败");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled, and it closes the screen.
        int id = view.getId();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
