/*
 * Keeps one RequestVolley together with its URL, so callers send bodies without passing the URL
 * each time.
 */
package com.garranex.manis.mobile.payment.volley;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** A RequestVolley bound to one URL. */
public class RequestHelper {
    private RequestVolley requestVolley;
    private String url;

    private RequestHelper(Context context, String url) {
        this.requestVolley = new RequestVolley(context);
        this.url = url;
    }

    /**
     * init is the only way to create an instance, because the constructor is private.
     */
    public static RequestHelper init(Context context, String url) {
        return new RequestHelper(context, url);
    }

    /**
     * Sends the request to the stored URL, and the listeners get the reply or the error.
     */
    public void sendRequest(JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        requestVolley.sendRequest(url, body, listener, errorListener);
    }
}
