/*
 * Base activity that other screens extend to share one set of static helpers, theme colours and
 * views. On each creation it points the static context at itself, rebuilds the helpers, reads the
 * theme JSON from preferences and registers a local broadcast receiver. Local broadcasts whose
 * action is the package name carry a "data" bundle. notificationController shows that bundle as a
 * dialog, marks it read in the messages table and, for balance updates, writes the new value into
 * the home screen's views. Because every field is static, the most recently created subclass
 * instance overwrites them all, and the static methods here depend on onCreate having run at least
 * once.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_master extends AppCompatActivity {

    public String tag = activities_master.class.getSimpleName();
    /**
     * Set in onCreate to whichever subclass instance was created last; dpToPixel, readNotification
     * and notificationController all go through it.
     */
    public static AppCompatActivity context;
    public static NotificationManager notificationManager;
    /**
     * Filled by the broadcast receiver immediately before notificationController reads it.
     */
    public static Bundle dataNotif;

    public static BluetoothSerial bluetoothSerial;
    public static CustomSharedPreferences customSharedPreferences;
    public static CustomDrawable customDrawable;
    public static RequestVolley requestVolley;
    public static message_alert messageAlert;
    public static NumberFormat numberFormat;
    public static BitmapCache bitmapCache;
    public static Typeface typeface;
    public static Loading loading;

    /**
     * Two button backgrounds built from the theme in objectDeclaration and passed to every message
     * dialog shown by this class and its subclasses.
     */
    public static Drawable[] drawables = new Drawable[2];
    public static GridViewWithHeaderAndFooter gridViewHF;
    public static Toolbar toolbar;
    public static TextView toolbarTitle;
    public static ListView lvSidebar;
    public static FrameLayout frameProfile;
    public static NetworkImageView nivSidebar;
    public static TextView tvNameSidebar;
    public static TextView tvVASidebar;
    public static TextView tvBalanceSidebar;
    public static TextView tvBalance;
    public static LinearLayout llBalance;
    public static Button ivRefresh;
    public static Button btnDeposit;
    public static TextView tvCreated;
    public static DrawerLayout drawerLayout;
    public static FrameLayout frameBackground;

    /**
     * Theme colours kept as strings that subclasses hand to Color.parseColor; the first three can
     * be replaced by user-chosen colours in objectDeclaration.
     */
    public static String ColorDefault;
    public static String ColorPressed;
    public static String Color3D;
    public static String ColorText;
    public static String ColorTextHint;
    public static String BackgroundURL;
    public static String IconCard;
    public static String BackgroundType;
    public static String LayoutMenu;
    public static String PrintInformation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(tag, "onCreate master active yyyy");
        // Assigned first so that static helpers called later, from this or any other screen, act
        // on the newest activity.
        context = this;
        // This method is private, so a subclass method with the same name does not replace it;
        // this one runs from super.onCreate and the subclass's own runs afterwards.
        objectDeclaration();

        if(broadcastReceiver != null){
            // Only local broadcasts sent with exactly the package name as action reach the
            // receiver.
            IntentFilter intentFilter = new IntentFilter(getPackageName());
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public static int dpToPixel(int dp)
    {
        // Rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, cast to 5; at
        // density 2.0, 10 dp gives 20.5, cast to 20.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    private void objectDeclaration() {
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        bluetoothSerial = new BluetoothSerial(this);
        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        numberFormat = NumberFormat.getNumberInstance();
        bitmapCache = new BitmapCache();

        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        loading = new Loading(this);

        try {
            // The "menu" preference holds a JSON object whose "theme" member is itself a JSON
            // string, so it is parsed twice.
            JSONObject menu = new JSONObject(customSharedPreferences.getPreferences("menu"));
            JSONObject theme = new JSONObject(menu.getString("theme"));

            ColorDefault = theme.getString("ColorDefault");
            ColorPressed = theme.getString("ColorPressed");
            Color3D = theme.getString("Color3D");
            ColorTextHint = theme.getString("ColorTextHint");
            ColorText = theme.getString("ColorText");
            BackgroundURL = theme.getString("BackgroundURL");
            IconCard = theme.getString("IconCard");
            BackgroundType = theme.getString("BackgroundType");
            PrintInformation = theme.getString("PrintInformation");
            LayoutMenu = customSharedPreferences.getPreferences("layoutMenu");

            // When the user has chosen custom colours ("customColor" equal to "yes"), the three
            // button colours from preferences override the theme's, but text and background values
            // still come from the theme.
            if (customSharedPreferences.getPreferences("customColor") != null && customSharedPreferences.getPreferences("customColor").equals("yes")) {
                ColorDefault = customSharedPreferences.getPreferences("ColorDefault");
                ColorPressed = customSharedPreferences.getPreferences("ColorPressed");
                Color3D = customSharedPreferences.getPreferences("Color3D");
            }

            // Two separate calls with identical arguments, so the two dialog buttons look alike.
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row in the local messages table whose id matches as read by setting read_ to
     * "yes"; an unknown id updates nothing.
     */
    public static void readNotification(String id){

        Database helper = new Database(context);
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read_", "yes");
        database.update("messages", values, "id=?", new String[]{id});
        helper.close();

    }

    /**
     * Shows the notification held in dataNotif once, prints or dismisses on request, applies any
     * balance update, then clears the current activity's intent extras.
     */
    public static void notificationController(){
        final String message_id = dataNotif.getString("message_id");
        String preferences = customSharedPreferences.getPreferences("message_id");

        // The last handled message_id is stored in preferences, so a second broadcast with the
        // same id is ignored and no dialog appears twice.
        if (dataNotif.getString("message_id") != null && !message_id.equals(preferences)) {
            readNotification(dataNotif.getString("message_id"));
            customSharedPreferences.setPreferences("message_id", dataNotif.getString("message_id"));
            if (dataNotif.getString("type").equals("message_success")) {
                // "|" marks line breaks, so "A|B" becomes two lines; this converted text is both
                // shown and sent to the printer.
                final String message = dataNotif.getString("message").replace("|", "\n");
                customSharedPreferences.setPreferences("message_id", dataNotif.getString("message_id"));
                messageAlert.showMessage(dataNotif.getString("type"), dataNotif.getString("title"), message, "OK", "CETAK", dataNotif.getString("align"), drawables[0], drawables[1]);
                messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                    }
                });

                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();

                        // Printing uses the connection held by activities_printer, not this
                        // class's own bluetoothSerial; without an open connection a centred toast
                        // is shown instead.
                        if (activities_printer.bluetoothSerial!=null && activities_printer.bluetoothSerial.isConnected()) {
                            activities_printer.bluetoothSerial.write(message);
                        } else {
                            Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
            } else {
                // Types other than message_success get a single OK button that only dismisses the
                // dialog.
                messageAlert.showMessage(dataNotif.getString("type"), dataNotif.getString("title"), dataNotif.getString("message"), "", "OK", dataNotif.getString("align"), drawables[0], drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }

            // Only the "saldo" service has an effect; any other service value leaves the views
            // unchanged.
            switch (dataNotif.getString("service")){
                case "saldo" :
                    String saldo = dataNotif.getString("saldo");
                    // The balance string is parsed as a double and formatted for the default
                    // locale, so "15000" shows as "Rp. 15,000" under a US locale; the same raw
                    // string is saved in preferences.
                    activities_home.tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(saldo)));
                    activities_home.tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(saldo)));
                    customSharedPreferences.setPreferences("saldo", saldo);
                    break;
            }

            // Empties the extras of the current activity's intent.
            context.getIntent().replaceExtras(new Bundle());
        }
    }

    /**
     * Goes back only when the "backToMenu" preference is exactly "Yes"; a missing value or any
     * other case leaves the screen as it is.
     */
    protected void backToMenu(AppCompatActivity activity){
        if(customSharedPreferences.getPreferences("backToMenu") != null){
            if (customSharedPreferences.getPreferences("backToMenu").equals("Yes")){
                activity.onBackPressed();
            }
        }
    }

    /**
     * Created with the instance, so it already exists when onCreate registers it and onDestroy
     * unregisters the same object.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataNotif = intent.getBundleExtra("data");
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationController();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so a destroyed activity no longer receives
        // notification broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
