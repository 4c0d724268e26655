/*
 * Sends JSON POST requests with Volley and turns each reply into a bean with Gson.
 * getNetWorkDataPost builds the body from the parameter map and adds a token header while the
 * login flag is set. It then puts the request on a shared queue, created on the first call. On
 * success the exchange is logged, the body is parsed into the given class and handed to the
 * callback. A Volley error goes to the callback's exception method instead.
 */
package com.ixrinex.sphapp.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkUtils {

    /**
     * One queue, on the application context, carries every request.
     */
    private static RequestQueue mQueue;

    public static void getNetWorkDataPost(final Context context, final String url, final Class module, final NetWorkCallBack netWorkCallBack, final Map<String, Object> params) {
        JSONObject jsonObject = null;
        String printParams = "";
        // With null params the request is sent with a null body and the logged parameter string
        // stays empty.
        if (params != null) {
            jsonObject = new JSONObject(params);
            for (Object key : params.keySet()) {
                // Null values are left out of the log string only; the JSON body is built from the
                // whole map above.
                if (params.get(key) != null) {
                    // Example: a map holding a=1 and b=x logs as "a=1&b=x&", trailing ampersand
                    // included, in the map's iteration order.
                    printParams += key + "=" + params.get(key).toString() + "&";
                }
            }
        }
        // The queue is built on the application context, so it doesn't keep the first caller's
        // Activity alive; later calls reuse it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The anonymous listener can only capture a final local, so the built string is copied
        // here.
        final String finalPrintParams = printParams;

        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, NetWorkMetaData.ROOT_URL + url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                Log.e("NetworkUtils", "start---------------------------------------->>");
                Log.e("NetWorkUtilUrl", NetWorkMetaData.ROOT_URL + url);
                Log.e("NetworkUtilsParams-->>", finalPrintParams);
                Log.e("NetWorkUtilResponse", response.toString());
                Log.e("NetworkUtils", "<<------------------------------------------end");
                // module must be BaseBean or a subclass; any other class fails this cast.
                BaseBean bean = (BaseBean) gson.fromJson(response.toString(), module);
                // Without a callback the parsed reply is dropped.
                if (netWorkCallBack != null)
                    netWorkCallBack.callBack(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.callBackWithException(e, e.getMessage());
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                // The header map is rebuilt for each request, so the token is read at send time,
                // not when the call was made.
                if (AppUtils.getLoginFlag(context))
                    hashMap.put("token", AppUtils.getTokenId(context));
                return hashMap;
            }
        };
        // 30 second timeout with zero retries; the backoff multiplier has no effect because no
        // retry happens.
        json.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        mQueue.add(json);
    }
}
