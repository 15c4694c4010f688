package com.iflytek.socialservices.lib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.iflytek.socialservices.lib.utils.MessageBus;

/**
 * Base fragment: keeps its activity in act, sends requests through its own BaseRequstUtils and
 * listens on the message bus from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    protected Activity act;
    private BaseRequstUtils mRequstUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
        mRequstUtils = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.getBusInstance().register(this);
    }

    @Override
    public void onDestroy() {
        MessageBus.getBusInstance().unregister(this);
        super.onDestroy();
    }

    public void request(BaseBean bean) {
        if (mRequstUtils == null) {
            mRequstUtils = new BaseRequstUtils(act, this);
        }
        mRequstUtils.request(bean);
    }

    protected void handlerResponse(Object bean, Message msg) {
    }
}
