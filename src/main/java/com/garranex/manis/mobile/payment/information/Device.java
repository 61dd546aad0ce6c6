package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts the device's brand, model and Android id into a request. */
public class Device {
    public Device(Context context, JSONObject request) throws JSONException {
        request.put("brand", Build.BRAND);
        request.put("model", Build.MODEL);
        request.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
