/*
 * Builds a wait dialog in code, with no title bar: a spinner and a tip text side by side in a
 * padded LinearLayout.
 */
package com.iflytek.socialservices.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求时的等待框：转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String tip) {
        super(context);
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp is converted to pixels for the screen; at density 2 this gives 32 pixels of
        // padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setPadding(pad, 0, 0, 0);
        layout.addView(tipView);
        setContentView(layout);
        // Touching outside the dialog does not close it. The dialog stays cancelable, so the back
        // key still can.
        setCanceledOnTouchOutside(false);
    }

    public boolean isShow() {
        return isShowing();
    }
}
