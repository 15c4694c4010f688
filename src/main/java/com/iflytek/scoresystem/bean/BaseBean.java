/*
 * Request base that adds "ver" = ScoreApp.REST_VER to each bean's params.
 */
package com.iflytek.scoresystem.bean;

import com.iflytek.scoresystem.base.ScoreApp;

public abstract class BaseBean extends com.iflytek.socialservices.lib.base.BaseBean {

    public BaseBean(){
        params.put("ver", ScoreApp.REST_VER);
    }
}
