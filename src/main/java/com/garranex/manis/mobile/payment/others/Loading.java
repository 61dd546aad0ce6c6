/*
 * Shows and hides one progress dialog per instance.
 */
package com.garranex.manis.mobile.payment.others;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog that the user cannot dismiss while a request runs. */
public class Loading {
    private ProgressDialog progressDialog;

    public Loading(Context context) {
        progressDialog = new ProgressDialog(context);
        // Back presses and outside taps cannot close it, so hideLoading must be called to dismiss
        // it.
        progressDialog.setCancelable(false);
    }

    public void showLoading(String message) {
        progressDialog.setMessage(message);
        // A second call only changes the message on the dialog that is already showing.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
