// Stand-in for the iflytek android framework's volley Response: only the listener interfaces this app uses.
package com.iflytek.android.framework.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
