/*
 * Builds the title-bar-plus-content layout in code when initActionBar runs, and exposes helpers
 * that fill the bar's slots and the content frame. Those helpers need initActionBar to have run
 * first, because the views they use are created there. The activity is registered on the
 * MessageBus bus between onCreate and onDestroy, and request hands beans to a BaseRequstUtils
 * created on first use.
 */
package com.iflytek.socialservices.lib.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.socialservices.lib.utils.MessageBus;
import com.squareup.otto.Bus;

/**
 * Base screen: a title bar (left slot, centred title, right slot) above a content frame.
 * Subclasses set top_bar_bg and statusbar_color (colour resource ids, 0 = unset) before
 * super.onCreate. Only super.setContentView is called here, so the generated subclasses'
 * setContentView overrides (which fire @AfterViews) run once, from the subclass's own call.
 */
public class BaseActivity extends FragmentActivity {

    public static float iconHeightRate = 0.08f;

    protected int top_bar_bg;
    protected int statusbar_color;
    protected LayoutInflater mInflater;
    protected Bus mBasicBus = MessageBus.getBusInstance();

    private View mTitleLayout;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private TextView mTitleTv;
    private FrameLayout mContentLayout;
    private BaseRequstUtils mRequstUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        // Registered after super.onCreate and unregistered before super.onDestroy, so bus events
        // reach the activity only during that span.
        mBasicBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    public void initActionBar() {
        // A second call returns early, so the window content is set only once.
        if (mContentLayout != null) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        // 0 keeps the RelativeLayout's default background.
        if (top_bar_bg != 0) {
            titleBar.setBackgroundResource(top_bar_bg);
        }
        mLeftLayout = new LinearLayout(this);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(mLeftLayout, lp);

        mTitleTv = new TextView(this);
        mTitleTv.setTextColor(0xFFFFFFFF);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, so it stays centred however wide the side slots are.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(mTitleTv, lp);

        mRightLayout = new LinearLayout(this);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(mRightLayout, lp);

        // Fixed 48dp bar height, e.g. 144 pixels at density 3.0.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        mTitleLayout = titleBar;

        mContentLayout = new FrameLayout(this);
        // Height 0 with weight 1 lets the content frame take all the height left under the bar.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Window.setStatusBarColor exists only from Lollipop (API 21), so earlier versions keep
        // the default status bar.
        if (statusbar_color != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(statusbar_color));
        }
        super.setContentView(root);
    }

    public void setAbContentView(int layoutResID) {
        // Inflates the layout and attaches it to the content frame, which exists only after
        // initActionBar.
        mInflater.inflate(layoutResID, mContentLayout, true);
    }

    public void setTitleText(int resId) {
        // mTitleTv and the slot layouts stay null until initActionBar runs.
        mTitleTv.setText(resId);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void addLeftView(View view) {
        mLeftLayout.addView(view);
    }

    public void addRightView3(View view) {
        mRightLayout.addView(view);
    }

    public TextView addRightTextView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        // 12dp of side padding widens the text view inside the bar's full height.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tv.setPadding(pad, 0, pad, 0);
        mRightLayout.addView(tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    public View getTitleLayout() {
        return mTitleLayout;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void request(BaseBean bean) {
        // Created once on first use with this activity as both context and owner, then reused for
        // later requests.
        if (mRequstUtils == null) {
            mRequstUtils = new BaseRequstUtils(this, this);
        }
        mRequstUtils.request(bean);
    }

    /**
     * Empty here; subclasses override it to act on responses.
     */
    protected void handlerResponse(Object bean, Message msg) {
    }
}
