/*
 * Sends BaseBean requests and routes each reply back to the owning BaseActivity or BaseFragment.
 * request() registers the bean by msgWhat and builds the payload in the format the bean and the
 * global setting select. It can encrypt that payload, then hands it to VolleyUtils with a success
 * listener and an error listener. The success listener reads the reply's flag/data/msg envelope
 * into a SoapResult, and both listeners post it to a main-looper Handler. The Handler finds the
 * bean again by Message.what, parses the data into the bean's type and calls handlerResponse. Test
 * beans skip the network and load a canned JSON reply after a delay.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.mobileXCorebusiness.component.log.util.decryptutil.EncryptionService;
import com.iflytek.mobileXCorebusiness.component.log.util.decryptutil.EncryptionVO;
import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;
import com.iflytek.socialservices.lib.ui.LoadingDialog;
import com.iflytek.socialservices.lib.utils.CommUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequstUtils {
    protected final static String mContentTip = "正在请求...";
    //按 msgWhat 记录发出的请求
    protected HashMap<Integer, BaseBean> clsMap = new HashMap<Integer, BaseBean>();
    protected HashMap<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Static and shared by all instances. A bean whose base URL is still empty gets this value
     * when request() runs, so it must be set before any such request.
     */
    public static String BASE_URL ="";

    public static final int DEFAULT_DATA_FORMAT = 0 ;//请求数据格式 不需要"head" ,"body"等多余字段
    public static final int GY_DATA_FORMAT = 1 ;//请求数据格式 需要head,body等字段
    public static final int SB_DATA_FORMAT = 2 ;//请求数据格式 不需要"head" ,"body"等多余字段
    public static final int SX_DATA_FORMAT = 3 ;//请求参数放在 chatDetail 字段中

    /**
     * The global format is read only for beans whose own format is DEFAULT_DATA_FORMAT. Values 0
     * or 2 send the parameters flat, and any other value wraps them in head/body.
     */
    public  static int RESPONSE_DATA_FORMAT = DEFAULT_DATA_FORMAT ;//请求数据格式 0:默认格式 1:省份 2:社保 3：手持

    public static void setBaseURL(String baseURL) {
        BASE_URL = baseURL;
    }

    private Context context;
    private LoadingDialog pDialog;
    private BaseActivity activity;
    private BaseFragment fragment;
    private Gson gsonOjb ;

    /**
     * Each constructor sets only one of activity or fragment; the other stays null, so the Handler
     * notifies one receiver.
     */
    public BaseRequstUtils(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
        gsonOjb = new Gson();
    }

    public BaseRequstUtils(Context context, BaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        gsonOjb = new Gson();
    }

    /**
     * Built on the main Looper, so handlerResponse always runs on the UI thread, whatever thread
     * posts the Message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            SoapResult sr = (SoapResult) msg.obj;
            KLog.d("responseData", "=================response=========================");
            try {
                // Logging is wrapped so that a failure while logging cannot stop delivery below.
                KLog.json("responseData", gsonOjb.toJson(sr));
                KLog.json("responseData data" , sr.getData());
            }catch (Exception e){
                e.printStackTrace();
            }

            KLog.d("responseData", "==========================================");

            if (sr.isFlag()) {
                Object data = sr.getData();
                try {
                    // This finds the bean most recently registered under this msgWhat and parses
                    // with its type and filter list. If parsing throws, data keeps the raw JSON
                    // string.
                    BaseBean b = clsMap.get(msg.what);
                    data = BaseBean.getBean(b.getClassType(), sr.getData()  , b.getFilterFields() );
                }catch (Exception e){
                    e.printStackTrace();
                }
                // This happens when parsing gave null, for example when the reply's data is empty.
                // The fallback is Class.forName on the type's string form, or the empty string if
                // that throws. So on this success path, handlerResponse never receives null data.
                if (data == null) {
                    try {
                        data = Class.forName(clsMap.get(msg.what).getClassType().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = "";
                    }
                }

                if (activity != null) {
                    activity.handlerResponse(data,  msg);
                }

                if (fragment != null) {
                    fragment.handlerResponse(data,  msg);
                }
            } else {
                // The toast is skipped when the bean turned showToast off, or when the error text
                // is the no-data text that the success listener sets when the reply has neither
                // msg nor message. Either way the receiver gets null data, which marks a failure.
                if (clsMap.get(msg.what).showToast) {
                    if(!"暂无数据".equals(sr.getErrorName())) {
                        Toast.makeText(context, sr.getErrorName(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (activity != null) {
                    activity.handlerResponse(null,  msg);
                }

                if (fragment != null) {
                    fragment.handlerResponse(null,  msg);
                }
            }
        }
    };

    /**
     * The reply must be a JSON object with a "flag" member; parsing anything else throws out of
     * this callback. An empty or blank reply is passed to the error listener instead, so it looks
     * like a network failure.
     */
    private Response.Listener<String> getListener(final BaseBean bean) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SoapResult sr = new SoapResult();
                sr.setFlag(true);
                Message message = new Message();
                String flag = "";
                String data = "";
                String msg = "";
                if (response == null || response.trim().length() == 0) {
                    getErrorListener(bean).onErrorResponse(null);
                } else {
                    JsonParser parser = new JsonParser();
                    JsonObject resultJson = parser.parse(response).getAsJsonObject();
                    Log.d("eeee", "resultJson=" + resultJson);
                    flag = resultJson.get("flag").getAsString();
                    Log.v("eeee", "flag=" + flag);
                    try {
                        // toString on the JsonElement keeps raw JSON text, so an object stays
                        // serialized and a string keeps its quotes. A missing "data" member makes
                        // get() return null, the call throws, and data stays "".
                        data = resultJson.get("data").toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // "msg" is tried first. If it is missing or not a primitive, "message" is
                    // used. If neither exists, the reply is forced to fail with the no-data text.
                    // For example, {"flag":"true","data":[]} with no msg field is reported as a
                    // failure. A present but empty "msg" throws nothing, so the flag is kept and
                    // msg stays "".
                    try {
                        //msg
                        if(!TextUtils.isEmpty(resultJson.get("msg").getAsString()))
                            msg = resultJson.get("msg").getAsString();
                    }catch (Exception e){
                        //message
                        if(resultJson.has("message") && !TextUtils.isEmpty(resultJson.get("message").getAsString()))
                            msg = resultJson.get("message").getAsString();
                        else{
                            flag = "false";
                            data = "";
                            msg = "暂无数据";
                            e.printStackTrace();
                        }
                    }
                    // Only the exact string "true" counts as success. Any other flag value becomes
                    // the error code.
                    if ("true".equals(flag)) {
                        sr.setData(data);
                    } else {
                        sr.setFlag(false);
                        sr.setErrorCode(flag);
                        sr.setErrorName(msg);
                    }
                    // Setting what to the bean's msgWhat lets the Handler find the bean again in
                    // clsMap.
                    message.what = bean.getMsgWhat();
                    message.obj = sr;
                    mHandler.sendMessage(message);
                    // pDialog is created only on the test path, so here this only closes a dialog
                    // left from an earlier test request. VolleyUtils gets its own dialog flag in
                    // request().
                    dismiss();
                }
            }
        };
    }

    /**
     * The VolleyError is ignored, and every transport failure produces the same fixed code and
     * text. It is also called with null for empty replies.
     */
    private Response.ErrorListener getErrorListener(final BaseBean bean) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SoapResult sr = new SoapResult();
                sr.setFlag(false);
                Message message = new Message();
                sr.setErrorCode("false");
                sr.setErrorName("请求失败");
                message.what = bean.getMsgWhat();
                message.obj = sr;
                mHandler.sendMessage(message);
                dismiss();
            }
        };
    }

    /**
     * The bean is put in clsMap before sending, so the reply can be matched. Because the key is
     * msgWhat, a later request with the same msgWhat replaces the bean, and the earlier reply is
     * then parsed with the newer bean's type and filters.
     */
    protected void request(final BaseBean bean) {
        if ("".equals(bean.getBaseURL()))
            bean.setBaseURL(BASE_URL);
        clsMap.put(bean.getMsgWhat(), bean);
        if (!bean.isTest) {
            Map<String, String> map = new HashMap<String, String>();
            Log.d("responseData", "===============request===========================");
            Log.d("responseData", "===============BASE_URL : " + bean.getBaseURL() + "===========================");
            Log.d("responseData", "===============method code : "+bean.getPath()+":"+ bean.getPath() + "===========================");

            RequestData data = null;


            // Bean format 0 follows the global format: 0 or 2 sends the params flat, and 1 or 3
            // sends them in head/body. Bean format 3 sends the params as a JSON string under
            // "chatDetail". Format 1 uses head/body, and format 2 sends flat. Any other value
            // leaves data null, which Gson serializes as "null".
            if(bean.RESPONSE_DATA_FORMAT == DEFAULT_DATA_FORMAT){//0: 默认格式，是否加head和body由全局格式决定

                if(RESPONSE_DATA_FORMAT == DEFAULT_DATA_FORMAT || RESPONSE_DATA_FORMAT == SB_DATA_FORMAT) {
                    JsonObject list = CommUtil.changeJson(bean.getParams());
                    data = CommUtils.sendRequestData(bean.getPath(),gsonOjb.toJson(list));
                    Log.d("responseData",gsonOjb.toJson(list));
                } else {

                    Map<String, Object> requestData = new LinkedHashMap<String, Object>() ;

                    Map<String, Object> head = new LinkedHashMap<String, Object>() ;
                    head.put("token","0");
                    head.put("encrypt","0");
                    head.put("version", bean.getApiVersion());

                    requestData.put("head",head);
                    requestData.put("body",bean.getParams());

                    Map<String,String> dataMap=new LinkedHashMap<String, String>();
                    // With no parameters, the "jsonStr" entry is left out, so an empty object is
                    // sent and the head goes nowhere.
                    if(bean.getParams().size()!=0){
                        dataMap.put("jsonStr", gsonOjb.toJson(requestData));
                    }
                    JsonObject list = CommUtil.changeJson(dataMap);
                    data = CommUtils.sendRequestData(bean.getPath(),gsonOjb.toJson(list));
                }

            }else if(bean.RESPONSE_DATA_FORMAT == SX_DATA_FORMAT){//3：手持

                Map<String,String> dataMap=new LinkedHashMap<String, String>();
                if(bean.getParams().size()!=0){
                    // The parameter map is serialized to a string first, so "chatDetail" holds
                    // JSON text, not a nested object.
                    dataMap.put("chatDetail", gsonOjb.toJson(bean.getParams()));
                }
                JsonObject list = CommUtil.changeJson(dataMap);
                data = CommUtils.sendRequestData(bean.getPath(),gsonOjb.toJson(list));

            }else if(bean.RESPONSE_DATA_FORMAT == GY_DATA_FORMAT){//1: 省份
                Map<String, Object> requestData = new LinkedHashMap<String, Object>() ;

                Map<String, Object> head = new LinkedHashMap<String, Object>() ;
                head.put("token","0");
                head.put("encrypt","0");
                head.put("version", bean.getApiVersion());

                requestData.put("head",head);
                requestData.put("body",bean.getParams());

                Map<String,String> dataMap=new LinkedHashMap<String, String>();
                if(bean.getParams().size()!=0){
                    dataMap.put("jsonStr", gsonOjb.toJson(requestData));
                }
                JsonObject list = CommUtil.changeJson(dataMap);
                data = CommUtils.sendRequestData(bean.getPath(),gsonOjb.toJson(list));

            }else if(bean.RESPONSE_DATA_FORMAT == SB_DATA_FORMAT) {
                JsonObject list = CommUtil.changeJson(bean.getParams());
                data = CommUtils.sendRequestData(bean.getPath(), gsonOjb.toJson(list));
            }

            Log.d("responseData", "================params==========================");
            Log.d("responseData", gsonOjb.toJson(data));
            Log.d("responseData", "==========================================");
            KLog.json("");

            // When IS_SECURITY is set, the payload goes out encrypted in "d" with its key in "k".
            // Otherwise "k" is empty and "d" carries the plain JSON of the RequestData.
            if (SysCode.IS_SECURITY) {
                EncryptionVO vo = EncryptionService.encrypt(gsonOjb.toJson(data), context);
                map.put("k", vo.getKey());
                map.put("d", vo.getData());
            } else {
                map.put("k", "");
                map.put("d", gsonOjb.toJson(data));
            }


            // Only the bean's base URL is passed as the address; getPath() was already handed to
            // sendRequestData above instead of being appended.
            VolleyUtils volley = new VolleyUtils(context, bean.getBaseURL(),  map, mHandler, bean.getMsgWhat(), bean.getRequestMethod(), bean.isShowDialog(), bean.getmContentTip() , bean.RESPONSE_DATA_FORMAT);
            volley.setTimeOut(bean.getTimeOut());
            // Both listeners must be attached before sendRequest, or the reply would never reach
            // mHandler.
            volley.setListener(getListener(bean), getErrorListener(bean));
            Log.v("responseData"  ,"==========timeOut============"+bean.getTimeOut()) ;
            volley.sendRequest();
        } else {
            // The dialog is built once per instance with the first test bean's text, and later
            // beans reuse it with that text. It is shown only when the current bean asks for it.
            if (pDialog == null) {
            	pDialog = new LoadingDialog(context, bean.getmContentTip());
            }
            if (pDialog != null && bean.isShowDialog()) {
                pDialog.show();
            }
            // After 600 ms, a reply flagged as success is posted. It goes through the same Handler
            // path as a network reply, with the canned JSON as data.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    SoapResult sr = new SoapResult();
                    sr.setFlag(true);
                    sr.setData(getBackJsonString(bean.getClassType() , bean));//获取数据不须解密
                    msg.what = bean.getMsgWhat();
                    msg.obj = sr;
                    mHandler.sendMessage(msg);
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                }
            }, 600);
        }
    }

    

    /**
     * Safe to call when no dialog was ever created or when it is already hidden.
     */
    public void dismiss() {
        if (pDialog != null&&pDialog.isShow()) {
            pDialog.dismiss();
        }
    }
    /**
     * The canned file name is the bean's path with every "/" and "." removed, so "user/info.do"
     * becomes "userinfodo". The dot is escaped because replaceAll takes a regular expression.
     */
    private String getBackJsonString(Type type, BaseBean b){
        Jave2JsonFile jsonFile = new Jave2JsonFile(context,getClass());
        return jsonFile.getFile2Json(b.getPath().replaceAll("/", "").replaceAll("\\.", ""));
    }
}
