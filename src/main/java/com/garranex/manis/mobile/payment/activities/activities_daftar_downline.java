package com.garranex.manis.mobile.payment.activities;

import android.os.Bundle;
import android.view.View;

import com.garranex.manis.mobile.payment.R;

/** Shows the server's reply (headers and rows, the "data" extra) as the mutasi table, without dates. */
public class activities_daftar_downline extends activities_mutasi {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.linearTanggal).setVisibility(View.GONE);
        buildTable(getIntent().getStringExtra("data"));
    }
}
