package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

/**
 * Settings read by the other screens: the stored transaction pin, going back to the menu after a
 * purchase, the menu layout and the user's own colours. Saving opens home anew with them.
 */
public class activities_pengaturan extends activities_master implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etPin, etColorDefault, etColorPressed, etColor3D;
    private CheckBox cbBackToMenu, cbCustomColor;
    private RadioButton rbBox, rbCircle;
    private Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pengaturan);
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etPin = (EditText) findViewById(R.id.etPin);
        cbBackToMenu = (CheckBox) findViewById(R.id.cbBackToMenu);
        rbBox = (RadioButton) findViewById(R.id.rbBox);
        rbCircle = (RadioButton) findViewById(R.id.rbCircle);
        cbCustomColor = (CheckBox) findViewById(R.id.cbCustomColor);
        etColorDefault = (EditText) findViewById(R.id.etColorDefault);
        etColorPressed = (EditText) findViewById(R.id.etColorPressed);
        etColor3D = (EditText) findViewById(R.id.etColor3D);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        etPin.setText(customSharedPreferences.getPreferences("pin"));
        cbBackToMenu.setChecked("Yes".equals(customSharedPreferences.getPreferences("backToMenu")));
        rbCircle.setChecked("Circle".equals(LayoutMenu));
        rbBox.setChecked(!rbCircle.isChecked());
        cbCustomColor.setChecked("yes".equals(customSharedPreferences.getPreferences("customColor")));
        etColorDefault.setText(ColorDefault);
        etColorPressed.setText(ColorPressed);
        etColor3D.setText(Color3D);
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        btnSimpan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));
    }

    private void objectAction() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSimpan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (cbCustomColor.isChecked()) {
            // Every screen parses these colours, so an unreadable one is refused here.
            for (EditText color : new EditText[]{etColorDefault, etColorPressed, etColor3D}) {
                try {
                    Color.parseColor(color.getText().toString());
                } catch (IllegalArgumentException e) {
                    color.requestFocus();
                    color.setError("Warna tidak valid, contoh #1565C0");
                    return;
                }
            }
            customSharedPreferences.setPreferences("ColorDefault", etColorDefault.getText().toString());
            customSharedPreferences.setPreferences("ColorPressed", etColorPressed.getText().toString());
            customSharedPreferences.setPreferences("Color3D", etColor3D.getText().toString());
        }
        String pin = etPin.getText().toString();
        customSharedPreferences.setPreferences("pin", pin.equals("") ? null : pin);
        customSharedPreferences.setPreferences("backToMenu", cbBackToMenu.isChecked() ? "Yes" : "No");
        customSharedPreferences.setPreferences("layoutMenu", rbCircle.isChecked() ? "Circle" : "Box");
        customSharedPreferences.setPreferences("customColor", cbCustomColor.isChecked() ? "yes" : "no");

        if (activities_home.appCompatActivity != null) {
            activities_home.appCompatActivity.finish();
        }
        startActivity(new Intent(this, activities_home.class));
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
