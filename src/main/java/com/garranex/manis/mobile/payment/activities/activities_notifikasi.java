package com.garranex.manis.mobile.payment.activities;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

/** The stored push messages, newest first, unread ones marked; a tap shows one and marks it read. */
public class activities_notifikasi extends activities_master implements AdapterView.OnItemClickListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private List<String[]> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_list);
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        listView = (ListView) findViewById(R.id.listView);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        loadMessages();
    }

    private void loadMessages() {
        messages.clear();
        List<String> labels = new ArrayList<>();
        Database helper = new Database(this);
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id, type, title, message, align, read_ from messages order by id desc", null);
        while (cursor.moveToNext()) {
            String[] message = new String[6];
            for (int i = 0; i < message.length; i++) message[i] = cursor.getString(i);
            messages.add(message);
            labels.add((message[5].equals("no") ? "\u25CF " : "") + message[2] + "\n" + message[3].replace("|", " "));
        }
        cursor.close();
        helper.close();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
    }

    private void objectAction() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] message = messages.get(position);
        messageAlert.showMessage(message[1], message[2], message[3].replace("|", "\n"), "", "OK", message[4], drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
        activities_home.readNotification(message[0]);
        loadMessages();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
