/*
 * Tab strip for a ViewPager. setTitles builds one equal-width TextView per title, and tapping one
 * switches the stored pager's page. The caller drives the visuals by calling updateTextState for
 * the selected colour and scroll for the underline. scroll stores a fractional tab position and
 * invalidates, and dispatchDraw turns that position into pixels after the children are drawn, so
 * the line sits over them.
 */
package com.iflytek.scoresystem.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.scoresystem.R;

/**
 * 标题栏指示器：一行等宽的标题，下方一条随 ViewPager 移动的下划线
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private int mTabCount;
    /**
     * 下划线位置，以 tab 为单位：position + offset
     */
    private float mScrollPos;
    private final Paint mPaint = new Paint();
    private final float mLineHeight;
    private final int mSelectedColor;
    private final int mNormalColor;

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSelectedColor = getResources().getColor(R.color.deepskyblue);
        mNormalColor = getResources().getColor(R.color.text_dark);
        // 2dp converted to pixels for this screen, used both as the stroke width and to keep the
        // line inside the bottom edge.
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mPaint.setColor(mSelectedColor);
        mPaint.setStrokeWidth(mLineHeight);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        mTabCount = titles.length;
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            // Width 0 with weight 1 splits the row evenly among all titles.
            tv.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(mNormalColor);
            tv.setText(titles[i]);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv);
        }
    }

    public void updateTextState(int position) {
        // Casts every child to TextView, so only the views built by setTitles may be children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? mSelectedColor : mNormalColor);
        }
    }

    public void scroll(int position, float offset) {
        mScrollPos = position + offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        // Integer division happens before the float conversion: width 1080 with 3 tabs gives 360,
        // and width 1000 gives 333. On the 1080-wide strip, scroll(1, 0.5) draws the line from x =
        // 540 to 900.
        float tabWidth = getWidth() / mTabCount;
        float x = mScrollPos * tabWidth;
        // A stroke is centred on its path, so moving up half the line height puts the line's lower
        // edge on the view's bottom.
        float y = getHeight() - mLineHeight / 2;
        canvas.drawLine(x, y, x + tabWidth, y, mPaint);
    }
}
