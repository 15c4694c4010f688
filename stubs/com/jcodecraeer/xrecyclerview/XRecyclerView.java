// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): a RecyclerView with header views,
// a load-more footer and a LoadingListener; only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Only LinearLayoutManager (GridLayoutManager included) can trigger loading more here. The library
 * also finds the last visible item of a StaggeredGridLayoutManager.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /** Header i has view type TYPE_HEADER + i. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    /** Holds the one load-more footer, hidden until loading starts. */
    public ArrayList<View> mFootViews = new ArrayList<View>();
    public boolean isLoadingData;
    public boolean isnomore;
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private LoadingListener mLoadingListener;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;

    /** Passes the caller's adapter changes on to the wrapper, shifted past the headers. */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The footer is a plain TextView with fixed text. The library's LoadingMoreFooter shows a
        // spinning progress view beside its text.
        TextView footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
        mFootViews.add(footer);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            setFootGone();
        }
    }

    /**
     * This value is only stored: the stub adds no pull-down header and never calls onRefresh. The
     * library shows a refresh header on pull-down and calls onRefresh when it is released past
     * that header.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * The style is only stored and never used. The library passes it to its refresh header's
     * progress view.
     */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /**
     * The style is only stored and never used. The library passes it to the load-more footer's
     * progress view.
     */
    public void setLaodingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        setFootGone();
    }

    public void setFootGone() {
        mFootViews.get(0).setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(mWrapAdapter);
        onDataChanged();
    }

    /** The adapter the caller set, not the wrapper. */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Called after setAdapter and after every change of the caller's data. */
    protected void onDataChanged() {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    /**
     * Starts loading more when the last item is in view of a list longer than the screen.
     */
    private void checkLoadMore() {
        LayoutManager layout = getLayoutManager();
        if (mLoadingListener == null || !loadingMoreEnabled || isLoadingData || isnomore
                || mWrapAdapter == null || mAdapter.getItemCount() == 0
                || !(layout instanceof LinearLayoutManager)) {
            return;
        }
        int count = mWrapAdapter.getItemCount();
        int last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        // The hidden footer has no height, so the last caller item in view is the end.
        if (layout.getChildCount() > 0 && last >= count - 2 && count > layout.getChildCount()) {
            isLoadingData = true;
            mFootViews.get(0).setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Shows the headers, then the caller's items, then the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER + position;
            }
            int itemPosition = position - mHeaderViews.size();
            return itemPosition < mAdapter.getItemCount() ? mAdapter.getItemViewType(itemPosition) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootViews.get(0));
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemPosition = position - mHeaderViews.size();
            if (itemPosition >= 0 && itemPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, itemPosition);
            }
        }

        /** In a grid the headers and the footer take a whole row. */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layout = recyclerView.getLayoutManager();
            if (layout instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layout;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return position < mHeaderViews.size() || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
