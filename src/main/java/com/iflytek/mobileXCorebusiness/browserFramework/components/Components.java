package com.iflytek.mobileXCorebusiness.browserFramework.components;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

/**
 * 可供页面脚本调用的组件，通过 BrowserCore.registerComponents 注册
 */
public interface Components {

    /**
     * 注册时调用
     */
    void init(Context iContext, BrowserCore iBrowserCore);

    /**
     * BrowserCore 销毁时调用
     */
    void onDestroy();

    /**
     * 执行页面脚本的调用
     *
     * @param iAction   动作名
     * @param iCallBack 页面的回调名
     * @param ijsonArgs JSON 格式的参数
     */
    ComponentsResult exec(String iAction, String iCallBack, String ijsonArgs);
}
