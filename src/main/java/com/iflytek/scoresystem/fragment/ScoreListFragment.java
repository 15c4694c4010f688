/*
 * Shows the current user's score records for inoutType 1 and the community code Constant.AEAR_CODE
 * as a vertical list that loads one page at a time as the user scrolls. onActivityCreated builds
 * the list and requests page 1, handlerResponse appends each page to mDataList, and onLoadMore
 * fetches the next page until a short page or a failed reply sets mIsComplete. mCurrentPage and
 * mIsComplete carry the paging state between these calls, and refreshListData clears the rows,
 * resets both and reloads on one Otto event string.
 */
package com.iflytek.scoresystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.activity.ScoreDetailActivity;
import com.iflytek.scoresystem.activity.WebActivity;
import com.iflytek.scoresystem.activity.WebActivity_;
import com.iflytek.scoresystem.adapter.ScoreAdapter;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.ScoreBean;
import com.iflytek.scoresystem.bean.ScoreRowBean;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.BaseFragment;
import com.iflytek.socialservices.lib.utils.NetUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerViewEmptySupport;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ScoreListFragment extends BaseFragment implements XRecyclerView.LoadingListener, View.OnClickListener {
    private static final String TAG = "ScoreListFragment";
    /**
     * Sent as inoutType in every request this fragment makes.
     */
    private static final String INOUTTYPE_IN = "1";
    /**
     * Tag set on each request by setMsgWhat and matched against msg.what in handlerResponse.
     */
    private static final int MSG_SCORE = 0;
    private XRecyclerViewEmptySupport mScoreListView;
    private View mEmptyView;
    private TextView mShowDetail;
    private Context mContext;
    private List<ScoreBean> mDataList;
    private ScoreAdapter mScoreAdapter;
    /**
     * Page sent as currentPageNo: it is 1 after onActivityCreated or a reload, and onLoadMore
     * raises it by one before each further request.
     */
    private int mCurrentPage = 1;
    /**
     * Once true, onLoadMore only closes the footer. Only refreshListData and a rebuilt view set it
     * back to false.
     */
    private boolean mIsComplete =false;
    private String mAreaCode;
    private LoginUtils mLoginUtils;
    private View mFootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
        mContext = act;
        mLoginUtils = LoginUtils.getsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained fragment comes back here after a rotation: take the new activity and load
        // the new, empty list from page 1.
        mContext = act;
        mCurrentPage = 1;
        mIsComplete = false;
        mScoreListView = (XRecyclerViewEmptySupport) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        mEmptyView = getView().findViewById(R.id.mEmptyView);
        mShowDetail = (TextView) mEmptyView.findViewById(R.id.tv_detail);
        mDataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mScoreListView.setLayoutManager(layoutManager);
        mScoreAdapter = new ScoreAdapter(mContext, mDataList);
        initScoreListView();
        mShowDetail.setOnClickListener(this);
        setFootView();
        // With no network, the first page is not requested and only a toast shows; the list stays
        // empty behind mEmptyView until onLoadMore or refreshListData sends a request.
        if(NetUtil.isNetworkAvailable(mContext)){
            requestScoreList();
        }else{
            Toast.makeText(mContext, "网络未连接!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setFootView() {
    }

    /**
     * One page request: the user id from LoginUtils, the community code, mCurrentPage,
     * Constant.PAGE_SIZE and inoutType, all put as strings, with the dialog flag set to true where
     * ConvertFragment sets it to false.
     */
    private void requestScoreList(){
        ScoreRowBean bean = new ScoreRowBean();
        bean.setIsShowDialog(true);
        bean.setMsgWhat(MSG_SCORE);
        String userId = mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("community", Constant.AEAR_CODE);
        bean.put("currentPageNo", String.valueOf(mCurrentPage));
        bean.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
        bean.put("inoutType", INOUTTYPE_IN);
        request(bean);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        super.handlerResponse(bean, msg);
        switch (msg.what){
            case MSG_SCORE:
                if(bean instanceof ScoreRowBean){
                    ScoreRowBean list = (ScoreRowBean)bean;
                    KLog.i("test", "list.rows="+list.rows.size()+"");
                    mDataList.addAll(list.rows);
                    mScoreAdapter.notifyDataSetChanged();
                    mScoreListView.loadMoreComplete();
                    if (list.rows.size() < Constant.PAGE_SIZE){
                        mIsComplete = true;
                    }
                }else{
                    mIsComplete = true;
                    mScoreListView.loadMoreComplete();
                    Toast.makeText(mContext, "赚取列表获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        KLog.i("onLoadMore");
        if (!mIsComplete){
            mCurrentPage++;
            requestScoreList();
        }else{
            mScoreListView.loadMoreComplete();
        }
    }

    private void initScoreListView(){
        mScoreListView.setAdapter(mScoreAdapter);
        mScoreListView.setPullRefreshEnabled(false);
        mScoreListView.setLoadingMoreEnabled(true);
        mScoreListView.setRefreshProgressStyle(22);
        mScoreListView.setLaodingMoreProgressStyle(7);
        mScoreListView.setLoadingListener(this);
        mScoreListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_set_area_code:
                // Casts mContext, so this branch needs the hosting activity to be a
                // ScoreBaseActivity, or a ClassCastException is thrown.
                LoginUtils.getsInstance().gotoModifyAddressForResult((ScoreBaseActivity)mContext, ScoreApp.REQUEST_MODIFY_ADDRESS);
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(mContext, WebActivity_.class);
                intent.putExtra("type", WebActivity.TYPE_RULE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void refreshListData(String resp){
        // reload the list from the first page
        if(ScoreDetailActivity.Refresh_ScoreListFragment_ConvertFragment.equals(resp)){
            mDataList.clear();
            mCurrentPage = 1;
            mIsComplete = false;
            requestScoreList();
            mScoreListView.isScoreList = false;
            if(mFootView!=null){
                mFootView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
