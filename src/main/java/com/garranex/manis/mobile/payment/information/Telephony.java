package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Below Android 5.1: puts the phone's operator and number into a request. */
public class Telephony {
    public Telephony(Context context, JSONObject request) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        request.put("operator", telephonyManager.getNetworkOperatorName());
        request.put("number", telephonyManager.getLine1Number());
    }
}
