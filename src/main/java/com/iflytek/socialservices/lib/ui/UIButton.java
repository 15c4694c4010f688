/*
 * Button subclass with only the attribute constructor, so it is built through layout inflation.
 */
package com.iflytek.socialservices.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button for layouts.
 */
public class UIButton extends Button {

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
