/*
 * Runs the points store screen: a three-column grid of goods in an XRecyclerView, with a header
 * that holds a looping image banner and a sort label. afterInject builds the header, then requests
 * the banner images (message 1) and the first store page (message 2); handlerResponse routes the
 * replies by message code. Paging state is shared through mCurrentPage and mCurrentSearchType.
 * requestStore increments the page before each request, and a failed reply decrements it so the
 * same page is asked for again. StoreFilterPopWindow calls requestStore with a new sort type to
 * reload from page 1, and tapping a good opens GiftDetailActivity_ for it.
 */
package com.iflytek.scoresystem.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.LoopImageBean;
import com.iflytek.scoresystem.bean.StoreBO;
import com.iflytek.scoresystem.ui.LoopImageLayout;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.BaseBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerViewEmptySupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("ALL")
@EActivity(R.layout.activity_store)
public class StoreActivity extends ScoreBaseActivity implements XRecyclerView.LoadingListener,
        View.OnClickListener {

    /**
     * Shared by every AAView.bind: images are cached in memory and on disc, decoded as RGB_565 at
     * exact scale, faded in over 500 ms, and replaced by default_image when loading fails or the
     * URI is empty.
     */
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500))
            .showImageOnFail(R.mipmap.default_image)
            .showImageForEmptyUri(R.mipmap.default_image)
            .build();
    @ViewById
    View mEmptyView;
    @ViewById
    XRecyclerViewEmptySupport mRecyclerView;
    /**
     * Both live in the header: mFilterTxt shows the current sort label and mFilter opens the sort
     * popup.
     */
    TextView mFilterTxt, mFilter;
    Adapter mAdapter;
    LoopImageLayout mLoopImageLayout;
    View mHeader;
    @Extra
    String userPoints;
    @SuppressWarnings("rawtypes")
    List<LoopImageBean> mImageBeanList = new ArrayList();
    /**
     * Number of the last page requested. 0 means none yet; requestStore increments it before
     * sending, so the first request asks for page 1.
     */
    AtomicInteger mCurrentPage = new AtomicInteger(0);
    /**
     * The right title button opens WebActivity_ with TYPE_EXCHANGE.
     */
    View.OnClickListener rightClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StoreActivity.this, WebActivity_.class);
            intent.putExtra("type", WebActivity.TYPE_EXCHANGE);
            startActivity(intent);
        }
    };
    private LoginUtils mLoginUtils;
    /**
     * Sort type from 0 to 3, sent as orderType; it also picks the filter label and the popup's
     * preselected button.
     */
    int mCurrentSearchType = 0;

    @Override
    public void setContentView(int resId) {
        initActionBar();
        setAbContentView(resId);

        // Fetched here because setContentView runs before the @AfterViews method, whose
        // requestStore call reads the user id.
        mLoginUtils = LoginUtils.getsInstance();

    }

    void initTitleBar() {
        setTitleText("积分商城");
        View leftView = mInflater.inflate(R.layout.back_icon, null);
        leftView.setOnClickListener(this);
        addLeftView(leftView);
        View rightView = addRightTextView("兑换方式");
        rightView.setOnClickListener(rightClicker);
    }

    @AfterViews
    void afterInject() {
        initTitleBar();

        // GridLayoutManager extends LinearLayoutManager, so the orientation call applies; the grid
        // has 3 columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(
                StoreActivity.this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so onRefresh only runs if something else calls it; paging comes
        // from load-more.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(4);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setEmptyView(mEmptyView);
        // Inflated against the list for its layout params but not attached, since addHeaderView
        // adds it below.
        mHeader = LayoutInflater.from(this).inflate(R.layout.store_layout_header,
                mRecyclerView, false);

        mLoopImageLayout = (LoopImageLayout) mHeader.findViewById(R.id
                .loop_image_layout);
        mFilterTxt = (TextView) mHeader.findViewById(R.id.mFilterTxt);
        mFilter = (TextView) mHeader.findViewById(R.id.mFilter);
        mFilter.setOnClickListener(this);
        mRecyclerView.addHeaderView(mHeader);

        // Created now but attached to the list only when the first store reply arrives in
        // handlerResponse.
        mAdapter = new Adapter();
        requestLoopImage();
        requestStore(true, true);
    }


    @Override
    protected void handlerResponse(Object result, Message message) {
        super.handlerResponse(result, message);
        switch (message.what) {
            // Banner reply: a List replaces mImageBeanList and makes the banner visible; any other
            // result leaves the banner as it was.
            case 1:
                if (result instanceof List) {
                    mImageBeanList = (List<LoopImageBean>) result;
                    mLoopImageLayout.setImageList(mImageBeanList);
                    mLoopImageLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2: {
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                if (result instanceof StoreBO) {
                    StoreBO result2 = (StoreBO) result;
                    if (result2 != null && result2.rows != null) {
                        // Page 1 replaces the grid and later pages append to it.
                        mAdapter.notifyRefresh(result2.rows, mCurrentPage.get() == 1);
                        // Stops load-more once every row is loaded. For example, with totalRows 30
                        // and a page size of 12, pages 1 and 2 give 24 rows, and page 3 brings the
                        // count to 30, so load-more completes and the footer is hidden.
                        if (mAdapter.mDatas.size() >= result2.totalRows) {
                            mRecyclerView.loadMoreComplete();
                            View footView = mRecyclerView.mFootViews.get(0);
                            if (footView.getVisibility() == View.VISIBLE) {
                                footView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // No rows: nothing is added (page 1 is cleared), and the counter steps
                        // back so the next load-more asks for the same page again; for example, a
                        // failed page 3 leaves 2, and the next increment asks for 3.
                        mAdapter.notifyRefresh(Collections.<StoreBO.Good>emptyList(), mCurrentPage.get() == 1);
                        mCurrentPage.decrementAndGet();
                    }
                } else {
                    // The same rollback applies when the reply is not a StoreBO at all.
                    mAdapter.notifyRefresh(Collections.<StoreBO.Good>emptyList(), mCurrentPage.get() == 1);
                    mCurrentPage.decrementAndGet();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more and reloads from page 1 with the current sort type and no dialog.
        mRecyclerView.setLoadingMoreEnabled(true);
        requestStore(true, false);
    }

    @Override
    public void onLoadMore() {
        // Repeated rollbacks can push the counter below 0; clamping it to 0 makes the next request
        // ask for page 1.
        if (mCurrentPage.get() < 0) {
            mCurrentPage.set(0);
        }
        requestStore(false, false);
    }

    /**
     * Banner request under message 1, with no dialog or toast, sending only the community code.
     */
    void requestLoopImage() {
        BaseBean bean = new LoopImageBean();
        bean.setIsShowDialog(false);
        bean.showToast = false;
        bean.setMsgWhat(1);
        bean.put("community", Constant.AEAR_CODE);
        request(bean);
    }

    /**
     * Continues with the current counter and sort type.
     */
    void requestStore(boolean isRefresh, boolean showDialog) {
        requestStore(mCurrentPage, mCurrentSearchType, isRefresh, showDialog);
    }

    void requestStore(AtomicInteger pageIndex, int searchType, boolean isRefresh, boolean
            showDialog) {
        // Adopts the caller's counter object. The popup passes a new AtomicInteger(1), which makes
        // the reset at 465 run before isRefresh sets the counter to 0 and the increment sends page
        // 1.
        mCurrentPage = pageIndex;
        mCurrentSearchType = searchType;
        // When the counter is 1, the list's loading and no-more flags are cleared, so a list
        // earlier marked as complete can load again.
        if (mCurrentPage.get() == 1) {
            mRecyclerView.setLoadingMoreEnabled(true);
            mRecyclerView.isLoadingData = false;
            mRecyclerView.isnomore = false;
        }
        // Each sort type 0 to 3 sets its label; any other value leaves the label unchanged.
        if (mCurrentSearchType == 0) {
            mFilterTxt.setText("综合");
        } else if (mCurrentSearchType == 1) {
            mFilterTxt.setText("我能兑换");
        } else if (mCurrentSearchType == 2) {
            mFilterTxt.setText("从高到底");
        } else if (mCurrentSearchType == 3) {
            mFilterTxt.setText("从低到高");
        }
        /**
         * 请求服务器端数据，默认请求第一页
         */
        StoreBO bean = new StoreBO();

        // Selects the StoreBO request path for the goods list.
        bean.setWhitchPath(StoreBO.WHITCH_PATH_FOR_GET_STROE);

        bean.setMsgWhat(2);

        String userId = mLoginUtils.getUserId();

        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        bean.put("orderType", "" + mCurrentSearchType);
        // A refresh resets the counter to 0, so the increment below sends page 1; otherwise the
        // next page is sent, for example 3 after page 2.
        if (isRefresh) {
            mCurrentPage.set(0);
        }
        bean.setIsShowDialog(showDialog);
        bean.put("currentPageNo", String.valueOf(mCurrentPage.incrementAndGet()));
        // 12 goods per page fill four rows of the three-column grid.
        bean.put("pageSize", String.valueOf(12));

        request(bean);

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.mFilter:
                // The popup shows itself from its constructor, anchored below the title layout,
                // with the current sort type preselected.
                new StoreFilterPopWindow(StoreActivity.this, getTitleLayout(),
                        mCurrentSearchType);
                break;
            default:
                break;
        }
    }

    /**
     * mDatas collects goods across pages; handlerResponse reads its size to decide when paging is
     * complete.
     */
    class Adapter extends RecyclerView.Adapter {
        private ArrayList<StoreBO.Good> mDatas = new ArrayList<StoreBO.Good>();

        public Adapter() {
        }

        public void notifyRefresh(List<StoreBO.Good> data, boolean isRefresh) {
            if (isRefresh) {
                mDatas.clear();
            }

            mDatas.addAll(data);
            notifyDataSetChanged();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are built through the generated AAView_ factory, so the @ViewById fields in
            // AAView are injected.
            return new ViewHolder(StoreActivity_.AAView_.build(StoreActivity.this));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder vh = (ViewHolder) viewHolder;
            StoreBO.Good bean = mDatas.get(i);
            vh.view.bind(bean);
        }

        @Override
        public int getItemCount() {
            return (mDatas != null) ? mDatas.size() : 0;
        }


    }

    @EViewGroup(R.layout.item_goods)
    public static class AAView extends LinearLayout implements View.OnClickListener {

        @ViewById
        ImageView item_goods_pic;
        @ViewById
        TextView goods_title;
        @ViewById
        TextView goods_sub_title;
        @ViewById
        TextView goods_left;
        @ViewById
        View root_layout;
        Context mContext;

        public AAView(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * Loads the image, sets the title and the HTML-formatted score and stock lines, and stores
         * the good in the row's tag for the click handler.
         */
        public void bind(StoreBO.Good bean) {

            mImageLoader.displayImage(bean.getImgUrl(), item_goods_pic, mOption);
            goods_title.setText(bean.getTitle());
            goods_sub_title.setText(Html.fromHtml(mContext.getResources().getString(R
                    .string.tv_html_goodes_subtitle, bean.getScore())));
            goods_left.setText(Html.fromHtml(mContext.getResources()
                    .getString(R.string.tv_goods_left_title, bean
                            .getLeftCount())));

            root_layout.setOnClickListener(this);
            // Rebinding a recycled row replaces the tag, so a tap always opens the good currently
            // shown.
            root_layout.setTag(bean);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root_layout:
                    Intent intent = new Intent(v.getContext(), GiftDetailActivity_.class);
                    // The detail screen receives the good's id and the code "store".
                    intent.putExtra("productId", ((StoreBO.Good) v.getTag()).id);
                    intent.putExtra("code", "store");
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Keeps the typed AAView so onBindViewHolder can call bind without another cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AAView view;

        public ViewHolder(AAView view) {
            super(view);
            this.view = view;
        }
    }

}
