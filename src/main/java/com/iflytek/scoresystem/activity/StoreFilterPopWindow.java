/*
 * Shows a drop-down popup for choosing the store's sort order. The constructor inflates store_pop,
 * checks the button for the current orderType (0 to 3), makes the window full width, focusable and
 * translucent, and shows it below the anchor view. Picking a sort option calls
 * StoreActivity.requestStore with a new counter of 1, the chosen type, isRefresh true and a
 * dialog, then dismisses the popup; tapping the empty area, mFilter or mFilterAll only dismisses
 * it.
 */
package com.iflytek.scoresystem.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.socialservices.lib.base.BaseActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class StoreFilterPopWindow extends PopupWindow implements View
        .OnClickListener, RadioGroup.OnCheckedChangeListener {
    View view, parent, empty;
    StoreActivity act;
    RadioButton mFilterZH, mFilterPay, mFilterHeight, mFilterLow;
    RadioGroup mFilterGroup;
    TextView mFilterAll, mFilter;

    public StoreFilterPopWindow(Context context, View parent, int orderType) {
        super(context);
        // The context is cast to StoreActivity, so any other context throws ClassCastException.
        act = (StoreActivity) context;
        this.parent = parent;

        view = View.inflate(context, R.layout.store_pop, null);
        empty = view.findViewById(R.id.empty);
        mFilterGroup = (RadioGroup) view.findViewById(R.id.mFilterGroup);
        mFilterAll = (TextView) view.findViewById(R.id.mFilterAll);
        mFilter = (TextView) view.findViewById(R.id.mFilter);
        mFilterZH = (RadioButton) view.findViewById(R.id.mFilterZH);
        mFilterPay = (RadioButton) view.findViewById(R.id.mFilterPay);
        mFilterHeight = (RadioButton) view.findViewById(R.id.mFilterHeight);
        mFilterLow = (RadioButton) view.findViewById(R.id.mFilterLow);
        mFilterAll.setOnClickListener(this);
        empty.setOnClickListener(this);
        mFilter.setOnClickListener(this);
        // A value outside 0 to 3 leaves no button checked.
        if (orderType == 0) {
            mFilterZH.setChecked(true);
        } else if (orderType == 1) {
            mFilterPay.setChecked(true);
        } else if (orderType == 2) {
            mFilterHeight.setChecked(true);
        } else if (orderType == 3) {
            mFilterLow.setChecked(true);
        }
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets the back key and outside touches
        // close the popup.
        setFocusable(true);
        // A dark grey backdrop with alpha 0x96, about 59 percent opaque.
        setBackgroundDrawable(new ColorDrawable(0x96333333));
        inflate();
    }

    /**
     * Wires the sort buttons and shows the window; it runs last in the constructor so the content
     * and size are set before showAsDropDown.
     */
    void inflate() {
        mFilterZH.setOnClickListener(this);
        mFilterPay.setOnClickListener(this);
        mFilterHeight.setOnClickListener(this);
        mFilterLow.setOnClickListener(this);
        showAsDropDown(parent);
        update();
    }

    /**
     * Maps the checked button to sort types 0 to 3, the same way onClick does.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mFilterZH) {
            // A counter of 1 makes requestStore clear the list's no-more state before the refresh
            // resets the counter to page 1.
            act.requestStore(new AtomicInteger(1), 0, true, true);
        } else if (checkedId == R.id.mFilterPay) {
            act.requestStore(new AtomicInteger(1), 1, true, true);
        } else if (checkedId == R.id.mFilterHeight) {
            act.requestStore(new AtomicInteger(1), 2, true, true);
        } else if (checkedId == R.id.mFilterLow) {
            act.requestStore(new AtomicInteger(1), 3, true, true);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.empty) {
            dismiss();
        } else if (v.getId() == R.id.mFilter) {
            dismiss();
        } else if (v.getId() == R.id.mFilterAll) {
            dismiss();
        } else if (v.getId() == R.id.mFilterZH) {
            act.requestStore(new AtomicInteger(1), 0, true, true);
            dismiss();
        } else if (v.getId() == R.id.mFilterPay) {
            act.requestStore(new AtomicInteger(1), 1, true, true);
            dismiss();
        } else if (v.getId() == R.id.mFilterHeight) {
            act.requestStore(new AtomicInteger(1), 2, true, true);
            dismiss();
        } else if (v.getId() == R.id.mFilterLow) {
            act.requestStore(new AtomicInteger(1), 3, true, true);
            dismiss();
        }

    }

    /**
     * Looks up the platform's status_bar_height dimension; when it is not found, the identifier is
     * 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionbarHeight(Context act) {

        WindowManager wm = (WindowManager) act
                .getSystemService(Context.WINDOW_SERVICE);
        // The display height scaled by iconHeightRate, so 1920 with a rate of 0.1 gives 192.
        int height = wm.getDefaultDisplay().getHeight();
        return (int) (height * BaseActivity.iconHeightRate);
    }

}
