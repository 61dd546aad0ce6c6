/*
 * Builds the home screen's grid of menu tiles from a list of JSON menu entries and turns a tap on
 * a tile into a screen launch, a dialog or a server request. getView inflates one of two tile
 * layouts, colours and labels it, picks an icon from the entry's imagesType, systemMenu and images
 * keys, and stores the entry as the tile's tag. onClick reads that tag back, loads a shared Intent
 * with the entry's extras and switches on systemMenu. It either starts an activity, calls a static
 * loader on activities_home, or runs one of four request helpers. Each helper shows
 * activities_home.loading before sending and hides it in both callbacks. Dialogs, the spinner,
 * credentials and the hosting activity are all read from static members of activities_home, so
 * that screen must be set up before any tile is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.information.Telephony;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_home extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener{
    /**
     * Set once in the constructor from the given context and used by getView to inflate every
     * tile.
     */
    private LayoutInflater layoutInflater = null;
    private Context context;
    private List<JSONObject> listMenu;
    /**
     * The literal "default" turns icon tinting off; any other value is passed to Color.parseColor,
     * and it is only applied when layoutIcon is "Circle".
     */
    private String colorIcon;
    private String colorDefault;
    /**
     * "Box" selects the page_menu_col layout with a titled label background; any other value
     * selects page_menu_col_2 with a randomly coloured tile.
     */
    private String layoutIcon;
    private Typeface typeface;
    /**
     * Shared across getView calls, so a tile gets a new colour each time its row is rebuilt.
     */
    private Random random = new Random();
    /**
     * Built fresh in onClick and then reused by daftar_downline and onResponse, which add a "data"
     * extra to it when their request succeeds. Those callbacks rely on onClick having filled it
     * first.
     */
    private Intent intent;
    private CustomDrawable customDrawable;
    private RequestVolley requestVolley;
    /**
     * Set by umroh_info just before its request; onResponse checks it to decide whether a status
     * "1" reply opens the umroh screen.
     */
    private String service;

    /**
     * Loads the calibri.otf font from assets once here, so getView does not reload it for each
     * tile; the RequestVolley instance is only used by umroh_info.
     */
    public adapter_activities_home(Context context, List<JSONObject> menu, String _colorIcon, String _colorDefault, String _layoutIcon, CustomDrawable _customDrawable){
        this.context = context;
        this.listMenu = menu;
        this.colorIcon = _colorIcon;
        this.colorDefault = _colorDefault;
        this.layoutIcon = _layoutIcon;
        this.layoutInflater = LayoutInflater.from(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "calibri.otf");
        this.customDrawable = _customDrawable;
        this.requestVolley = new RequestVolley(context);
    }

    @Override
    public int getCount() {
        // One tile per menu entry.
        return listMenu.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the JSON entry. Code that needs the entry reads it from
        // the tile's tag instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view passed in is ignored, so no
        // state carries over between tiles.
        if (!layoutIcon.equals("Box")){
            view = layoutInflater.inflate(R.layout.page_menu_col_2, null);
        }else {
            view = layoutInflater.inflate(R.layout.page_menu_col, null);
        }
        FrameLayout content = view.findViewById(R.id.content);
        NetworkImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);

        try {
            // nextInt(200) yields 0 to 199, so each channel falls in 1 to 200. For example 0, 0, 0
            // becomes rgb(1, 1, 1), and no channel ever reaches 255. In the non-Box layout the
            // same r, g, b colour both the tile background and the title text, so they match.
            int r = random.nextInt(200)+1;
            int g = random.nextInt(200)+1;
            int b = random.nextInt(200)+1;

            // The JSONObject itself is the tag; onClick turns it back into text and parses a new
            // object from it.
            content.setTag(listMenu.get(i));
            if (!layoutIcon.equals("Box")){
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back
                // to the deprecated setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    content.setBackground(customDrawable.menuDrawable(Color.rgb(r, g, b)));
                else
                    content.setBackgroundDrawable(customDrawable.menuDrawable(Color.rgb(r, g, b)));
            }
            content.setOnClickListener(this);

            // imagesType "-" means the icon is a bundled mipmap named "menu_" plus systemMenu,
            // e.g. systemMenu "pulsa" looks up mipmap "menu_pulsa". Unlike the other two branches,
            // there is no no_image fallback here.
            if (listMenu.get(i).get("imagesType").equals("-")) {
                icon.setDefaultImageResId(content.getResources().getIdentifier("menu_"+listMenu.get(i).getString("systemMenu"), "mipmap", context.getPackageName()));
            }else if (listMenu.get(i).get("imagesType").equals("internal")){
                int rscIcon = context.getResources().getIdentifier(listMenu.get(i).getString("images"), "mipmap", context.getPackageName());
                if (rscIcon == 0)
                    rscIcon = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());
                icon.setDefaultImageResId(rscIcon);
            }else {
                // For any other imagesType the images key is a URL. The mipmap named by systemMenu
                // (without the "menu_" prefix), or no_image, is set as the default image first,
                // and the remote picture is then loaded through the shared ImageLoader from
                // MySingleton.
                int rscIcon = context.getResources().getIdentifier(listMenu.get(i).getString("systemMenu"), "mipmap", context.getPackageName());
                if (rscIcon == 0)
                    rscIcon = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());
                icon.setDefaultImageResId(rscIcon);
                icon.setImageUrl(listMenu.get(i).getString("images"), MySingleton.getInstance(context).getImageLoader());
            }
            // Tinting needs both a non-default colour and the Circle layout; Box and other layouts
            // always show icons untinted.
            if (!colorIcon.equals("default") && layoutIcon.equals("Circle"))
                icon.setColorFilter(Color.parseColor(colorIcon), PorterDuff.Mode.SRC_ATOP);

            title.setText(listMenu.get(i).getString("title"));
            // Box tiles keep the default text colour and get a title background built from
            // colorDefault; all other layouts colour the text with this tile's random colour.
            if (!layoutIcon.equals("Box"))
                title.setTextColor(Color.rgb(r, g, b));
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    title.setBackground(customDrawable.menuTitleDrawable(colorDefault));
                else
                    title.setBackgroundDrawable(customDrawable.menuTitleDrawable(colorDefault));
            }
            title.setTextSize(11);
            title.setTypeface(typeface, Typeface.BOLD);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            // Parses the tag's text, so the handlers below work on a copy of the menu entry, not
            // the object held in listMenu.
            JSONObject data = new JSONObject(view.getTag().toString());
            intent = new Intent();
            // Every entry must carry all five keys. getString throws on a missing one, which lands
            // in the catch below, so the tap does nothing.
            intent.putExtra("input", data.getString("input"));
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("systemMenu", data.getString("systemMenu"));
            intent.putExtra("description", data.getString("description"));
            intent.putExtra("descriptionUpdate", data.getString("descriptionUpdate"));
            Log.d("activities_home", data.toString());
            // Several keys share a screen: pulsa and ojek_online both open activities_pulsa, and
            // billing and pdam both open activities_billing. The target screen can tell them apart
            // through the systemMenu extra.
            switch (data.getString("systemMenu")){
                case "link":
                    link(data.getString("input"));
                    break;
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);
                    break;
                case "daftar_downline":
                    daftar_downline();
                    break;
                case "deposit":
                    intent.setClass(context, activities_deposit.class);
                    context.startActivity(intent);
                    break;
                case "transfer":
                    intent.setClass(context, activities_transfer.class);
                    context.startActivity(intent);
                    break;
                case "mutasi":
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);
                    break;
                case "cek_update":
                    cek_update();
                    break;
                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);
                    break;
                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "ojek_online":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "billing":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "pln_token":
                    intent.setClass(context, activities_token.class);
                    context.startActivity(intent);
                    break;
                case "pdam":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);
                    break;
                case "multifinance":
                    // multifinance, pasca, tv_kabel, umroh and kembali start no activity here;
                    // they call static loaders on activities_home instead.
                    activities_home.loadMultifinance();
                    break;
                case "pasca":
                    activities_home.loadPasca();
                    break;
                case "tv_kabel":
                    activities_home.loadTV();
                    break;
                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);
                    break;
                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
                    context.startActivity(intent);
                    break;
                case "cek_harga":
                    intent.setClass(context, activities_cek_harga.class);
                    context.startActivity(intent);
                    break;
                case "cetak":
                    intent.setClass(context, activities_cetak.class);
                    context.startActivity(intent);
                    break;
                case "umroh":
                    activities_home.loadUmroh();
                    break;
                case "umroh_info":
                    umroh_info();
                    break;
                case "kembali":
                    activities_home.loadMenu();
                    break;
                // Clears the stored username and the static Password before opening login, then
                // finishes the home activity so it is not left behind the login screen.
                case "keluar":
                    intent.setClass(context, activities_login.class);
                    activities_home.customSharedPreferences.setPreferences("username", null);
                    activities_home.Password = null;
                    context.startActivity(intent);
                    activities_home.appCompatActivity.finish();
                    break;
                default:
                    // Any systemMenu value not listed above shows a single-button alert whose OK
                    // button only dismisses it.
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Fitur ini belum tersedia diversi ini, silahkan lakukan pembaharuan untuk mencoba fitur ini ", "", "OK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
            // Runs after every branch, including those that start no activity. For the request
            // branches it runs before the reply arrives, which is why daftar_downline and
            // onResponse call it again when they open a screen.
            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server, at the endpoint named by the manifest meta-data key "menu", for a link
     * matching this entry's input. A status "1" reply opens the returned url with ACTION_VIEW; any
     * other status shows the reply's info text.
     */
    private void link(String input){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("service", "getLink");
            jsonObject.put("input", input);

            // Reads this app's own manifest entry with GET_META_DATA so the metaData bundle is
            // filled in; the catch only logs.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            Bundle bundle = applicationInfo.metaData;

            // The spinner goes up before sending, and both the success and error callbacks hide it
            // first, so it never stays on screen after a reply.
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject objResponse = new JSONObject(response.toString());
                        if (objResponse.getString("status").equals("1")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objResponse.getString("url")));
                            context.startActivity(intent);
                        }else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    activities_home.loading.hideLoading();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends fixed id and confirm values to activities_home.ServerURL. A status "1" reply passes
     * the whole reply text as the "data" extra to activities_daftar_downline, reusing the intent
     * built in onClick. A status "0" reply shows a message, and any other status only closes the
     * spinner.
     */
    private void daftar_downline(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "8888");
            jsonObject.put("confirm", "0");

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject objResponse = new JSONObject(response.toString());
                        switch (objResponse.getString("status")){
                            case "0":
                                String msg = "";
                                // isNull is true both when info is absent and when it holds JSON
                                // null; either way the msg key is shown instead, and a missing msg
                                // then throws into the catch.
                                if (objResponse.isNull("info"))
                                    msg = objResponse.getString("msg");
                                else
                                    msg = objResponse.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), msg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                intent.putExtra("data", objResponse.toString());
                                intent.setClass(context, activities_daftar_downline.class);
                                context.startActivity(intent);
                                activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    activities_home.loading.hideLoading();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Hands the request object to AppVersion before sending, then sends a checkVersion request to
     * the manifest "menu" endpoint. A status "1" reply gets a two-button dialog; any other status
     * gets a single OK dialog showing info.
     */
    private void cek_update(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service", "checkVersion");
            new AppVersion(context, jsonObject);

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            Bundle bundle = applicationInfo.metaData;

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d("adapter_sidebar", response.toString());
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject objResponse = new JSONObject(response.toString());
                        // On status "1" the negative button only closes the dialog, while the
                        // positive button closes it and may open the url.
                        if (objResponse.getString("status").equals("1")){
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "Tidak", "Iya", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                    try {
                                        // An empty url closes the dialog without opening anything;
                                        // a missing url key throws and is only logged.
                                        if (!objResponse.getString("url").equals("")){
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objResponse.getString("url")));
                                            context.startActivity(intent);
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("adapter_sidebar", volleyError.toString());
                    activities_home.loading.hideLoading();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a request carrying the stored username, password and token, then passes the same
     * object to Accounts, AppVersion, Device and either Sim or Telephony. Unlike the other
     * helpers, it sends through requestVolley with this adapter as both listeners, so the reply
     * reaches onResponse and onErrorResponse below.
     */
    private void umroh_info(){
        // The spinner is shown before the request is built, so a JSONException while building
        // still leads to a send and, in turn, a callback that hides it.
        activities_home.loading.showLoading("Tunggu...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "5471");
            jsonObject.put("username", activities_home.Username);
            jsonObject.put("password", activities_home.Password);
            jsonObject.put("confirm", "0");
            jsonObject.put("token", activities_home.customSharedPreferences.getPreferences("token"));
            new Accounts(context, jsonObject);
            new AppVersion(context, jsonObject);
            new Device(context, jsonObject);

            // From API 22 (LOLLIPOP_MR1) Sim is used. Below that, the build version fields are
            // added and Telephony is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                new Sim(context, jsonObject);
            }else {
                jsonObject.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                jsonObject.put("codename", Build.VERSION.CODENAME);
                jsonObject.put("incremental", Build.VERSION.INCREMENTAL);
                jsonObject.put("release", Build.VERSION.RELEASE);
                new Telephony(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must be set before sending, because onResponse opens the umroh screen only when it finds
        // this value.
        service = "5471";
        requestVolley.sendRequest(activities_home.ServerURL, jsonObject, this, this);
    }

    /**
     * A failed request only closes the spinner; the user sees no message.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activities_home.loading.hideLoading();
    }

    /**
     * Handles replies to umroh_info. Status "0" shows info, or msg when info is null or absent, in
     * a single OK dialog. Status "1" opens activities_umroh with the full reply text as "data" on
     * the intent prepared by onClick. Any other status, or a "1" while service holds another
     * value, only closes the spinner.
     */
    @Override
    public void onResponse(Object response) {
        activities_home.loading.hideLoading();
        // Logs the raw reply before parsing, so a reply that is not valid JSON is still recorded
        // before the catch below.
        Log.d(activities_home.Tag, response.toString());
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            switch (dataResponse.getString("status")) {
                case "0":
                    String msg = "";
                    if (dataResponse.isNull("info"))
                        msg = dataResponse.getString("msg");
                    else
                        msg = dataResponse.getString("info");
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), msg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (service.equals("5471")){
                        intent.putExtra("data", response.toString());
                        intent.setClass(context, activities_umroh.class);
                        context.startActivity(intent);
                        activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    }
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
