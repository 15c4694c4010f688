/*
 * Shows a looping image carousel with a row of position dots. Each constructor inflates a layout
 * that holds an auto-scrolling pager and a dot row. setImageList installs an adapter in
 * infinite-loop mode, starts auto-scroll, registers this view as the page listener, and builds one
 * dot per image. Each page change maps the pager position back to an image index and enables only
 * the matching dot.
 */
package com.iflytek.scoresystem.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.adapter.ImagePagerAdapter;
import com.iflytek.scoresystem.bean.LoopImageBean;
import com.iflytek.socialservices.lib.ui.AutoScrollViewPager;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控件
 */
public class LoopImageLayout extends AutoRelativeLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private AutoScrollViewPager mViewPager;
    private LinearLayout mDotLayout;
    private List<LoopImageBean> mImageBeanList = new ArrayList<>();
    private List<View> mImageViewList = new ArrayList<>();
    /**
     * Passed to setInterval as the auto-scroll interval.
     */
    private static final int INTERVAL_TIME = 5000;

    public LoopImageLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoopImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoopImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this, so the pager and dot row are resolved before setImageList can
     * use them.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.widget_loop_image, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_pager);
        mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateViews(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置轮播图集合
     *
     * @param dataList
     */
    public void setImageList(List<LoopImageBean> dataList) {
        // A null or empty list leaves the list, the pager and the dots untouched.
        if (dataList != null && dataList.size() > 0) {
            mImageBeanList = dataList;
            ImagePagerAdapter adapter = new ImagePagerAdapter(mContext, mImageBeanList).setInfiniteLoop(true);
            mViewPager.setAdapter(adapter);
            mViewPager.setInterval(INTERVAL_TIME);
            mViewPager.startAutoScroll();
            mViewPager.setOnPageChangeListener(this);
            // Starts near the middle of the int range at a multiple of the list size, so the first
            // image shows and there is room to swipe both ways. With 4 images, 1073741823 -
            // 1073741823 % 4 = 1073741820, and 1073741820 % 4 = 0.
            mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mImageBeanList.size());
            initDots();
        }
    }

    /**
     * 初始化小圆点
     */
    private void initDots() {
        mDotLayout.removeAllViews();
        for (int i = 0; i < mImageBeanList.size(); i++) {
            View dotView = new View(mContext);
            // Dots are 12 units square and scaled by AutoUtils; every dot but the first gets a
            // 6-unit left gap.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(12), AutoUtils.getPercentHeightSize(12));
            // Only the first dot starts enabled, matching the start position that maps to index 0;
            // selector_dot draws by enabled state.
            if (i == 0) {
                dotView.setEnabled(true);
            } else {
                layoutParams.leftMargin = AutoUtils.getPercentWidthSize(6);
                dotView.setEnabled(false);
            }
            dotView.setLayoutParams(layoutParams);
            dotView.setBackgroundResource(R.drawable.selector_dot);
            mDotLayout.addView(dotView);
        }
    }

    /**
     * 更新UI
     *
     * @param position 当前的位置
     */
    private void updateViews(int position) {
        // The list size is nonzero here, because the listener is only registered after a non-empty
        // list is set. Position 1073741825 with 4 images maps to dot 1.
        int realCurrentItem = position % mImageBeanList.size();

        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            View child = mDotLayout.getChildAt(i);
            child.setEnabled(i == realCurrentItem);
        }
    }
}
