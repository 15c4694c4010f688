/*
 * Shows the user's redemption codes in a vertical list that loads one page at a time as the user
 * scrolls. initView builds the list and asks for page 1. Each reply is appended, and onLoadMore
 * asks for the next page until a short page or a failed reply marks the list complete.
 * Pull-to-refresh is turned off, so loading only ever adds rows.
 */
package com.iflytek.scoresystem.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.adapter.ConvertAdapter;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.ConvertBean;
import com.iflytek.scoresystem.bean.ConvertRowBean;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerViewEmptySupport;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_convert_code)
public class MyConvertCodeActivity extends ScoreBaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener{
    @ViewById
    protected XRecyclerViewEmptySupport mConvertCodeListView;

    private static final String TAG = "MyConvertCodeActivity";
    private List<ConvertBean> mDataList;
    private ConvertAdapter mConvertAdapter;
    private LoginUtils mLoginUtils;
    private static final String TYPE_CONVERT_CODE_ACTIVITY = "type_convert_code_activity";
    private static final int MSG_CONVERT_CODE = 0;
    /**
     * Once true it is never reset, so onLoadMore stops fetching and only ends the loading footer.
     */
    private boolean mIsComplete=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginUtils =  LoginUtils.getsInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        initActionBar();
        setAbContentView(layoutResID);
    }

    @ViewById
    protected View mEmptyView;
    @AfterViews
    protected void initView() {
        setTitleText(getString(R.string.tv_my_convert_code));

        View leftView = mInflater.inflate(R.layout.back_icon, null);
        addLeftView(leftView);
        leftView.setOnClickListener(this);
        initListView();
        requestConvertCodeList();
    }

    /**
     * Pages are numbered from 1. onLoadMore increments the page before each request after the
     * first.
     */
    private int mCurrentPage = 1;

    /**
     * Asks for page mCurrentPage with Constant.PAGE_SIZE rows. The reply comes back through
     * handlerResponse as MSG_CONVERT_CODE.
     */
    private void requestConvertCodeList() {
        ConvertRowBean bean = new ConvertRowBean();
        bean.setIsShowDialog(true);
        bean.setMsgWhat(MSG_CONVERT_CODE);
        bean.setWhitchPath(ConvertRowBean.WHITCH_PATH_FOR_CONVERT);
        String userId = mLoginUtils.getUserId();
        bean.put("userId",userId);
        bean.put("currentPageNo", String.valueOf(mCurrentPage));
        bean.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
        request(bean);
    }

    private void initListView() {
        // The adapter keeps this list, so handlerResponse can append to it and notify without
        // rebuilding the adapter.
        mDataList = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mConvertCodeListView.setLayoutManager(layoutManager);
        mConvertAdapter = new ConvertAdapter(this, mDataList,TYPE_CONVERT_CODE_ACTIVITY);
        mConvertCodeListView.setAdapter(mConvertAdapter);
        mConvertCodeListView.setPullRefreshEnabled(false);
        mConvertCodeListView.setLoadingMoreEnabled(true);
        mConvertCodeListView.setFootGone();
        mConvertCodeListView.setRefreshProgressStyle(22);
        mConvertCodeListView.setLaodingMoreProgressStyle(7);
        mConvertCodeListView.setLoadingListener(this);
        // The empty view appears while the list has no rows, such as after an empty first page.
        mConvertCodeListView.setEmptyView(mEmptyView);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        super.handlerResponse(bean, msg);
        switch (msg.what) {
            case MSG_CONVERT_CODE:
                if (bean instanceof ConvertRowBean) {
                    ConvertRowBean list = (ConvertRowBean)bean;
                    KLog.i("test","list.rows="+list.rows.size());
                    // Rows are appended, never replaced, so the pages build up in request order.
                    mDataList.addAll(list.rows);
                    mConvertAdapter.notifyDataSetChanged();
                    mConvertCodeListView.loadMoreComplete();
                    // a short page means there is nothing more to load
                    if (list.rows.size() < Constant.PAGE_SIZE) {
                        mIsComplete = true;
                    }
                }else{
                    // Any reply that is not a ConvertRowBean stops paging for the rest of this
                    // screen's life, and a toast is shown.
                    mIsComplete = true;
                    mConvertCodeListView.loadMoreComplete();
                    showToast("获取兑换码列表失败");
                }
                break;
        }

    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        KLog.i("onLoadMore");
        if (!mIsComplete) {
            mCurrentPage++;
            requestConvertCodeList();
        } else {
            // Still ends the loading footer, so the list does not stay in its loading state after
            // paging has finished.
            mConvertCodeListView.loadMoreComplete();
        }
    }
}
