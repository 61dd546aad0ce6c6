package com.garranex.manis.mobile.payment.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The call center list of the menu; a tap calls the entry's number. */
public class CallCenter extends BaseAdapter {
    private Context context;
    private List<JSONObject> listCallCenter;

    public CallCenter(Context context, List<JSONObject> listCallCenter) {
        this.context = context;
        this.listCallCenter = listCallCenter;
    }

    @Override
    public int getCount() {
        return listCallCenter.size();
    }

    @Override
    public Object getItem(int i) {
        return listCallCenter.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        try {
            final String number = listCallCenter.get(i).getString("number");
            ((TextView) view.findViewById(android.R.id.text1)).setText(listCallCenter.get(i).getString("name"));
            ((TextView) view.findViewById(android.R.id.text2)).setText(number);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
