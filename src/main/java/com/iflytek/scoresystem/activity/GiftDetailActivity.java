/*
 * Shows one gift's details and lets the user confirm an exchange. After the views are injected,
 * initView sets up the header and requests the gift details. handlerResponse stores the returned
 * GiftDetailBO in mDatas and fills the page from it. judgeDisplayEffect then picks which overlay
 * label and exchange button to show. The tab listener is attached only after the data arrives, and
 * each tab builds its fragment from mDatas. The confirm dialog also reads mDatas when it opens the
 * exchange detail screen, so both paths depend on the response having been handled first.
 */
package com.iflytek.scoresystem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.GiftDetailBO;
import com.iflytek.scoresystem.fragment.ExchangeNeedFragment;
import com.iflytek.scoresystem.fragment.GiftDetailFragment;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.BaseBean;
import com.iflytek.socialservices.lib.ui.UIButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoRelativeLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 礼品详情页面
 *
 */

@EActivity(R.layout.activity_gift_detail)
public class GiftDetailActivity extends ScoreBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    @ViewById(R.id.iv_gift)
    ImageView mGiftPhoto;
    @ViewById(R.id.tv_gift_name)
    TextView mGiftName;
    @ViewById(R.id.tv_gift_number)
    TextView mGiftNumber;
    @ViewById(R.id.bt_again_exchange)
    UIButton mBtExchange;
    @ViewById(R.id.main_rg)
    RadioGroup mMainRg;
    @ViewById(R.id.tv_remain_number)
    TextView mRemainNumber;
    @ViewById(R.id.rb_exchange_need)
    RadioButton mExchangeNeed;
    @ViewById(R.id.rb_gift_detail)
    RadioButton mGiftDetail;
    @ViewById(R.id.tv_exchanged_transparent)
    TextView mTransparent;
    @ViewById(R.id.tv_shelvese)
    TextView mTvShelvese;
    /**
     * Sent with the detail request and passed on to the exchange detail screen.
     */
    @Extra
    String productId;
    @Extra
    String orderId;
    /**
     * Compared with FROM_EXCHANGELIST in requestGiftsDetail, so it must be non-null when the
     * request is built.
     */
    @Extra
    String code;
    /**
     * Stays hidden until a response is handled; both the success branch and the failure branch
     * make it visible.
     */
    @ViewById(R.id.gift_detail_success)
    AutoRelativeLayout mSuccess;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Uses the default image while loading, for an empty URI and on failure. Caches in memory and
     * on disk, decodes as RGB_565 and fades in over 500 ms.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image).showImageForEmptyUri(R.mipmap.default_image)
            .showImageOnFail(R.mipmap.default_image).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500)).build();
    private FragmentManager mFragmentManager;
    /**
     * Value of the code extra that marks entry from the exchange list; only then is the real
     * orderId sent.
     */
    private final static String FROM_EXCHANGELIST = "code_convert";
    private Fragment mContentFragment;
    /**
     * Assigned only in handlerResponse; read by judgeDisplayEffect, the tab fragments and the
     * confirm button.
     */
    private GiftDetailBO mDatas;
    /**
     * Built on the first showDialog call and reused on later calls.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the action bar before the layout is placed through setAbContentView instead of the
     * plain content view.
     */
    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }
    /**
     * Handles the exchange button and the back view added in initView; the back view's click is
     * matched under back_btn.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_again_exchange:
                showDialog();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Runs after the annotated views are bound, so the injected fields are non-null here.
     */
    @AfterViews
    public void initView() {
        setTitleText(R.string.gifts_detail);
        // Inflated with no parent and then added to the header's left side.
        View leftView = mInflater.inflate(R.layout.back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);
        // mFragmentManager is assigned after the request is sent, but it is first used in
        // onCheckedChanged, which cannot run before the response arrives.
        requestGiftsDetail();
        mBtExchange.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
    }

    private void requestGiftsDetail() {
        BaseBean bean = new GiftDetailBO();
        bean.showToast = true;
        bean.setIsShowDialog(true);
        bean.put("productId", productId);
        bean.put("userId", LoginUtils.getsInstance().getUserId());
        // For example, code "code_convert" sends the given orderId; any other code sends an empty
        // string.
        if (code.equals(FROM_EXCHANGELIST)) {
            bean.put("orderId", orderId);
        } else {
            bean.put("orderId", "");
        }

        // The reply comes back through handlerResponse.
        request(bean);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        super.handlerResponse(bean, msg);
        // Only what == 1 is handled; other messages are left to the base class.
        switch (msg.what) {
            case 1:

                // A bean of any other type takes the failure branch: a toast, the content
                // revealed, and the exchange button hidden.
                if (bean instanceof GiftDetailBO) {
                    mDatas = (GiftDetailBO) bean;
                    mSuccess.setVisibility(View.VISIBLE);
                    // Sets the overlay and button state before the text fields are filled.
                    judgeDisplayEffect();
                    mImageLoader.displayImage(mDatas.imageUrl, mGiftPhoto, mOption);//显示礼品照片
                    mGiftName.setText(getResources().getString(R.string.gifts_name, mDatas.name));
                    String str = getResources().getString(R.string.gifts_how_many_score);
                    // The price is inserted into the resource template, and the result is parsed
                    // as HTML so markup in the template takes effect.
                    String strGiftsNumber = String.format(str,""+mDatas.price);
                    Spanned giftsNumber = Html.fromHtml(strGiftsNumber);
                    mGiftNumber.setText(giftsNumber);
                    mRemainNumber.setText(getResources().getString(R.string.gifts_remain_number, mDatas.quantity + ""));
                    // The listener is attached before the first radio button is checked, so the
                    // check calls onCheckedChanged and loads that tab's fragment.
                    mMainRg.setOnCheckedChangeListener(this);
                    ((RadioButton) mMainRg.getChildAt(0)).setChecked(true);
                } else {
                    showToast("请求数据失败");
                    mSuccess.setVisibility(View.VISIBLE);
                    mBtExchange.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 判断显示什么效果
     */
    private void judgeDisplayEffect() {
        // Covers an item that is on the shelf, in stock and not expired: the button is always
        // shown, with its text chosen by exchangeStatus. For example, status 0, quantity 3,
        // expireStatus 0 and exchangeStatus 2 hide the overlay and show the first-exchange text.
        if (mDatas.status == 0 && mDatas.quantity > 0 && mDatas.expireStatus != 1) {
            if (mDatas.exchangeStatus == 0) {  //已兑换
                mTransparent.setVisibility(View.VISIBLE);
                mTransparent.setText("已兑换");
                mBtExchange.setVisibility(View.VISIBLE);
                mBtExchange.setText("再次兑换");
            } else if (mDatas.exchangeStatus == 1) { //已领取
                mTransparent.setVisibility(View.VISIBLE);
                mTransparent.setText("已领取");
                mBtExchange.setVisibility(View.VISIBLE);
                mBtExchange.setText("再次兑换");
            } else if (mDatas.exchangeStatus == 2) {  //没兑换过
                mTransparent.setVisibility(View.GONE);
                mBtExchange.setVisibility(View.VISIBLE);
                mBtExchange.setText("兑换");

            }
        } else if (mDatas.status == 1 || mDatas.quantity <= 0 || mDatas.expireStatus == 1) {
            // Reached when status is 1, stock is zero or less, or the item has expired. A status
            // other than 0 or 1 with stock and no expiry matches neither branch, so the views keep
            // their state. For example, quantity 0, expireStatus 0 and exchangeStatus 1 show the
            // shelf label, hide the button and label the item as claimed.
            mTvShelvese.setVisibility(View.VISIBLE);
            mBtExchange.setVisibility(View.GONE);
            if (mDatas.expireStatus == 0) {
                if (mDatas.exchangeStatus == 0) {  //已兑换
                    mTransparent.setVisibility(View.VISIBLE);
                    mTransparent.setText("已兑换");
                } else if (mDatas.exchangeStatus == 1) { //已领取
                    mTransparent.setVisibility(View.VISIBLE);
                    mTransparent.setText("已领取");
                } else if (mDatas.exchangeStatus == 2) {  //没兑换过
                    mTransparent.setVisibility(View.GONE);
                }
            } else if (mDatas.expireStatus == 1) {
                // When expired, the expiry label is shown no matter what the exchange status is.
                mTransparent.setVisibility(View.VISIBLE);
                mTransparent.setText("已过期");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Each switch creates a new fragment, and replace leaves only one tab's fragment in the
        // container.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (checkId) {
            case R.id.rb_exchange_need:
                mContentFragment = new ExchangeNeedFragment();
                Bundle bundle1 = new Bundle();
                // Null fields are sent as empty strings so the fragment always gets both keys.
                bundle1.putString("fragment_available",mDatas.availableDate == null ? "" : mDatas.availableDate);
                bundle1.putString("fragment_location", mDatas.location == null ? "" : mDatas.location);
                mContentFragment.setArguments(bundle1);
                transaction.replace(R.id.fragment_container, mContentFragment);
                break;

            case R.id.rb_gift_detail:
                mContentFragment = new GiftDetailFragment();
                Bundle bundle2 = new Bundle();
                if (mDatas.description != null) {
                    bundle2.putString("fragment_description",  mDatas.description);
                } else {
                    bundle2.putString("fragment_description","");
                }
                mContentFragment.setArguments(bundle2);
                transaction.replace(R.id.fragment_container, mContentFragment);
                break;
        }
        // Commits for any checkId; an id matching neither tab commits an empty transaction.
        transaction.commit();
    }

    /**
     * 兑换确认提示框的显示
     */
    private void showDialog() {
        // The dialog and its listeners are set up only once.
        if (mDialog == null) {
            mDialog = new Dialog(GiftDetailActivity.this, R.style.CustomDialog);
            mDialog.setContentView(R.layout.alert_dialog);
            TextView title = (TextView) mDialog.findViewById(R.id.mTitleTv);
            title.setText(R.string.gifts_confirm_cancel);

            mDialog.findViewById(R.id.mCancleBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialog.dismiss();
                }

            });
            mDialog.findViewById(R.id.mDoBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    KLog.i("test", "ddddddd");
                    // Opens the exchange detail screen with code "gift_detail", the product id and
                    // the gift's extract date and location, then closes the dialog.
                    Intent intent = new Intent(GiftDetailActivity.this, ExchangeDetailActivity_.class);
                    intent.putExtra("code", "gift_detail");
                    intent.putExtra("productId", productId);
                    intent.putExtra("exchangeDeadline", mDatas.extractDate);
                    intent.putExtra("exchangeLocation", mDatas.location);
                    startActivity(intent);
                    mDialog.dismiss();
                }

            });

        }
        mDialog.show();
    }
}
