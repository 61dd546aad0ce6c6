package com.garranex.manis.mobile.payment.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

import org.json.JSONObject;

/** POSTs a JSON body to a URL and hands the reply text to the listener. */
public class RequestVolley {
    private Context context;

    public RequestVolley(Context context) {
        this.context = context;
    }

    public void sendRequest(String url, final JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.toString().getBytes(Charset.forName("UTF-8"));
            }
        };
        // A payment request is sent once: a retry could charge twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        MySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
