package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts the app's versionName, versionCode and packageName into a request. */
public class AppVersion {
    public AppVersion(Context context, JSONObject request) throws JSONException {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            request.put("versionName", packageInfo.versionName);
            request.put("versionCode", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        request.put("packageName", context.getPackageName());
    }
}
