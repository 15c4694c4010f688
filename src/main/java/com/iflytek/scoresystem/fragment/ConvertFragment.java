/*
 * Shows the current user's convert records as a vertical list that loads one page at a time as the
 * user scrolls. onActivityCreated builds the list and requests page 1, handlerResponse appends
 * each returned page to mDataList, and onLoadMore asks for the next page until a short page or a
 * failed reply sets mIsComplete. mCurrentPage and mIsComplete are the paging state these methods
 * share, and refreshListData resets both and reloads when an Otto event string asks for it.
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
import com.iflytek.scoresystem.adapter.ConvertAdapter;
import com.iflytek.scoresystem.bean.ConvertBean;
import com.iflytek.scoresystem.bean.ConvertRowBean;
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

public class ConvertFragment extends BaseFragment implements XRecyclerView.LoadingListener, View.OnClickListener{
    private static final String TAG = "ConvertFragment";
    /**
     * Tag given to each request by setMsgWhat; handlerResponse matches msg.what against it to pick
     * out this list's replies.
     */
    private static final int MSG_CONVERT = 0;
    private static final String TYPE_CONVERT_FRAGMENT = "type_convert_fragment";
    private XRecyclerViewEmptySupport mConvertListView;
    private View mEmptyView;
    private TextView mShowDetail;
    private Context mContext;
    private ConvertAdapter mConvertAdapter;
    private List<ConvertBean> mDataList;
    /**
     * Sent as currentPageNo; onLoadMore raises it before each further request, and a reload sets
     * it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Set once a page comes back short or a response is not a ConvertRowBean. After that,
     * onLoadMore stops requesting pages until refreshListData or a rebuilt view clears it.
     */
    private boolean mIsComplete =false;
    private LoginUtils mLoginUtils;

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
        return inflater.inflate(R.layout.fragment_convert, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained fragment comes back here after a rotation: take the new activity and load
        // the new, empty list from page 1.
        mContext = act;
        mCurrentPage = 1;
        mIsComplete = false;
        mConvertListView = (XRecyclerViewEmptySupport) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        mEmptyView = getView().findViewById(R.id.mEmptyView);
        mShowDetail = (TextView) mEmptyView.findViewById(R.id.tv_detail);
        mDataList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mConvertListView.setLayoutManager(layoutManager);
        mConvertAdapter = new ConvertAdapter(mContext, mDataList,TYPE_CONVERT_FRAGMENT);
        initScoreListView();
        mShowDetail.setOnClickListener(this);
        // Without a network no request is sent, and the list stays empty behind mEmptyView until
        // onLoadMore or refreshListData sends one.
        if(NetUtil.isNetworkAvailable(mContext)){
            requestConvertList();
        }else{
            Toast.makeText(mContext, "网络未连接!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one page request from the LoginUtils user id, mCurrentPage and Constant.PAGE_SIZE,
     * all put as strings, with the dialog flag off and the convert path picked by setWhitchPath.
     */
    private void requestConvertList(){
        ConvertRowBean bean = new ConvertRowBean();
        bean.setIsShowDialog(false);
        bean.setMsgWhat(MSG_CONVERT);
        bean.setWhitchPath(ConvertRowBean.WHITCH_PATH_FOR_CONVERT);
        String userId = mLoginUtils.getUserId();
        bean.put("userId", userId);
        bean.put("currentPageNo", String.valueOf(mCurrentPage));
        bean.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
        request(bean);
    }

    @Override
    protected void handlerResponse(Object bean, Message msg) {
        super.handlerResponse(bean, msg);
        switch (msg.what){
            case MSG_CONVERT:
                if(bean instanceof ConvertRowBean){
                    ConvertRowBean list = (ConvertRowBean)bean;
                    KLog.i("test", "list.rows="+list.rows.size()+"");
                    mDataList.addAll(list.rows);
                    mConvertAdapter.notifyDataSetChanged();
                    mConvertListView.loadMoreComplete();
                    if (list.rows.size() < Constant.PAGE_SIZE){
                        mIsComplete = true;
                    }
                }else{
                    mIsComplete = true;
                    mConvertListView.loadMoreComplete();
                    Toast.makeText(mContext, "兑换列表获取失败", Toast.LENGTH_SHORT).show();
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
        if(!mIsComplete){
            mCurrentPage++;
            requestConvertList();
        }else{
            mConvertListView.loadMoreComplete();
        }
    }

    /**
     * Only load-more is enabled, with this fragment as the listener, so reaching the end of the
     * list is the one way the list itself asks for data.
     */
    private void initScoreListView(){
        mConvertListView.setAdapter(mConvertAdapter);
        mConvertListView.setPullRefreshEnabled(false);
        mConvertListView.setLoadingMoreEnabled(true);
        mConvertListView.setRefreshProgressStyle(22);
        mConvertListView.setLaodingMoreProgressStyle(7);
        mConvertListView.setLoadingListener(this);
        mConvertListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_detail:{
                Intent intent = new Intent(mContext, WebActivity_.class);
                intent.putExtra("type", WebActivity.TYPE_RULE);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Subscribe
    public void refreshListData(String resp){
        // reload the list from the first page
        if(ScoreDetailActivity.Refresh_ScoreListFragment_ConvertFragment.equals(resp) || Constant.BUS_EVENT_UPDATE_SCORE.equals(resp)){
            mDataList.clear();
            mCurrentPage = 1;
            mIsComplete = false;
            requestConvertList();
            mConvertListView.setFootGone();
        }
    }
}
