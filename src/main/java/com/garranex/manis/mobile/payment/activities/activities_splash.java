package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: fetches the menu (theme, server, menus) from the manifest's "menu" address, keeps
 * it and opens the login screen. Without an answer it goes on with the menu kept before, if any.
 */
public class activities_splash extends AppCompatActivity implements Response.Listener, Response.ErrorListener {
    private CustomSharedPreferences customSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        JSONObject request = new JSONObject();
        try {
            request.put("service", "menu");
            new AppVersion(this, request);
            String url = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("menu");
            RequestHelper.init(this, url).sendRequest(request, this, this);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        try {
            customSharedPreferences.setPreferences("menu", new JSONObject(response.toString()).toString());
            openLogin();
        } catch (JSONException e) {
            showError("Data menu dari server tidak dapat dibaca");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (customSharedPreferences.getPreferences("menu") != null) {
            openLogin();
        } else {
            showError("Tidak dapat terhubung ke server, periksa koneksi anda lalu coba lagi");
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, activities_login.class));
        finish();
    }

    private void showError(String message) {
        final message_alert messageAlert = new message_alert(this);
        messageAlert.showMessage("message_denied", getString(R.string.app_name), message, "", "OK", "center", null, null);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
                finish();
            }
        });
    }
}
