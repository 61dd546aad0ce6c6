package com.garranex.manis.mobile.payment.activities;

import android.os.Bundle;
import android.view.View;

import com.garranex.manis.mobile.payment.R;

/** The two-step purchase of activities_pulsa for the menu entry's own input, without the ojek choice. */
public class activities_billing extends activities_pulsa {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ojek).setVisibility(View.GONE);
    }
}
