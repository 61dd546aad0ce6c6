package com.garranex.manis.mobile.payment.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;

/** Lists the paired Bluetooth devices; a tap connects to that printer and returns to home. */
public class activities_printer extends activities_master implements AdapterView.OnItemClickListener {
    public static BluetoothSerial bluetoothSerial;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;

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
        toolbarTitle.setText("Pilih Printer");

        activities_home.btName.clear();
        activities_home.btAddress.clear();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            activities_home.btName.add(device.getName() + "\n" + device.getAddress());
            activities_home.btAddress.add(device.getAddress());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, activities_home.btName));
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
        BluetoothSerial printer = new BluetoothSerial(this);
        if (printer.connect(activities_home.btAddress.get(position))) {
            bluetoothSerial = printer;
            onBackPressed();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Gagal terhubung keprinter", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Home finished itself when it opened this screen.
        startActivity(new Intent(this, activities_home.class));
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
