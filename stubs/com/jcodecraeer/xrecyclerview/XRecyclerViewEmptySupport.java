// Stand-in for the XRecyclerView library's XRecyclerViewEmptySupport: an XRecyclerView that shows an empty
// view instead of itself while its adapter has no items.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XRecyclerViewEmptySupport extends XRecyclerView {
    public boolean isScoreList;
    private View mEmptyView;

    public XRecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public XRecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        onDataChanged();
    }

    @Override
    protected void onDataChanged() {
        Adapter adapter = getAdapter();
        if (mEmptyView != null && adapter != null) {
            boolean empty = adapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
