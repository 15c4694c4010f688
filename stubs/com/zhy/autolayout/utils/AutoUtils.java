// Stand-in for the AutoLayout library's AutoUtils (com.zhy.autolayout.utils): scales sizes given for a
// 720x1280 design to the screen; only the members this app calls.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public final class AutoUtils {
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    private AutoUtils() {
    }

    /**
     * Scales the view's width, height, margins and padding from design pixels to screen pixels;
     * MATCH_PARENT and WRAP_CONTENT are left as they are.
     */
    public static void auto(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = getPercentWidthSize(params.width);
        }
        if (params.height > 0) {
            params.height = getPercentHeightSize(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.leftMargin = getPercentWidthSize(margins.leftMargin);
            margins.rightMargin = getPercentWidthSize(margins.rightMargin);
            margins.topMargin = getPercentHeightSize(margins.topMargin);
            margins.bottomMargin = getPercentHeightSize(margins.bottomMargin);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        view.setLayoutParams(params);
    }

    public static int getPercentWidthSize(int designSize) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (designSize * (float) metrics.widthPixels / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int designSize) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (designSize * (float) metrics.heightPixels / DESIGN_HEIGHT);
    }
}
