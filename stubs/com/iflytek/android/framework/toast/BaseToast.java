// Stand-in for the iflytek android framework's BaseToast: only the members this app calls.
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public final class BaseToast {
    private static String sLastText;
    private static long sLastTime;

    private BaseToast() {
    }

    public static void showToastNotRepeat(Context context, int resId, int duration) {
        showToastNotRepeat(context, context.getString(resId), duration);
    }

    /**
     * Shows the text unless the same text was shown less than duration milliseconds ago.
     */
    public static void showToastNotRepeat(Context context, String text, int duration) {
        long now = SystemClock.uptimeMillis();
        if (text != null && text.equals(sLastText) && now - sLastTime < duration) {
            return;
        }
        sLastText = text;
        sLastTime = now;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
