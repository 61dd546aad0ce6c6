package com.garranex.manis.mobile.payment.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

/** The signed-in user's name, username, VA and balance. */
public class activities_profil extends activities_master {
    private Toolbar toolbar;
    private TextView toolbarTitle, tvProfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_profil);
        objectDeclaration();
        objectStylish();
    }

    private void objectDeclaration() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        tvProfil = (TextView) findViewById(R.id.tvProfil);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        String va = customSharedPreferences.getPreferences("va");
        tvProfil.setText("Nama : " + customSharedPreferences.getPreferences("NameUser")
                + "\nUsername : " + customSharedPreferences.getPreferences("username")
                + "\nVa : " + (va == null ? "-" : va)
                + "\nSaldo : Rp. " + numberFormat.format(Double.valueOf(customSharedPreferences.getPreferences("saldo"))));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        tvProfil.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
