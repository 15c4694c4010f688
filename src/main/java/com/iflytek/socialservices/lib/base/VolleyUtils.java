/*
 * One instance makes one round trip per sendRequest call. The optional loading dialog is shown on
 * the calling thread, post builds and sends the body on a fresh thread, and deliver hops back
 * through the handler to dismiss the dialog and call at most one listener. Listeners and the
 * timeout are read only when used, so set them before sendRequest; context and tip serve only the
 * dialog.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;
import android.os.Handler;

import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.VolleyError;
import com.iflytek.socialservices.lib.ui.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the form fields (k, d) to the URL on a background thread and hands the reply text, or a
 * VolleyError on failure, timeout or a non-2xx status, to the listeners on the handler's thread.
 * Only POST is sent; msgWhat, method and format are taken for the caller's signature.
 */
public class VolleyUtils {
    private final String url;
    private final Map<String, String> params;
    private final Handler handler;
    private final LoadingDialog dialog;
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private int timeOut = 5000;
    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;

    public VolleyUtils(Context context, String url, Map<String, String> params, Handler handler, int msgWhat,
                       int method, boolean showDialog, String tip, int format) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        // The dialog exists only when showDialog is true, and each later dialog step checks it for
        // null.
        this.dialog = showDialog ? new LoadingDialog(context, tip) : null;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setListener(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void sendRequest() {
        if (dialog != null) {
            dialog.show();
        }
        // The network call runs off the calling thread, on a new thread started for each call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                VolleyError error = null;
                try {
                    // Any exception, including the non-2xx status thrown in post, becomes a
                    // VolleyError and leaves the reply null.
                    reply = post();
                } catch (Exception e) {
                    error = new VolleyError(e);
                }
                deliver(reply, error);
            }
        }).start();
    }

    private String post() throws Exception {
        StringBuilder body = new StringBuilder();
        // Entries are form-encoded in the map's iteration order, e.g. {k="a b", d="x&y"} becomes
        // k=a+b&d=x%26y.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream completes the body before getResponseCode waits for the reply.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // A 404 reply, for example, throws "HTTP 404", which then reaches the error listener.
            if (code < 200 || code > 299) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the connection.
            conn.disconnect();
        }
    }

    private void deliver(final String reply, final VolleyError error) {
        // With a main-thread handler, the dialog and listener calls all stay on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before any listener runs, and only if it is still
                // showing.
                if (dialog != null && dialog.isShow()) {
                    dialog.dismiss();
                }
                // An error goes only to errorListener; if the listener for that case is not set,
                // the result is dropped.
                if (error != null) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                } else if (listener != null) {
                    listener.onResponse(reply);
                }
            }
        });
    }
}
