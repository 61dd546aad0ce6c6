/*
 * Builds the login screen from a JSON "menu" string kept in preferences. declarationPage reads
 * theme colours, server name, URL and logo, and call-center entries from it. stylishPage then
 * paints the views with those values, and operationObject routes clicks to onClick. Login and
 * forgot-password both post JSON to the URL stored in btnLogin's tag, gated by READ_PHONE_STATE on
 * Android M and later, and pass this activity as response and error listener. The shared field
 * service records which request went out last, so handleResponse opens the home screen only after
 * a successful "login".
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.CallCenter;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.information.Telephony;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and its own Volley success and error listener, so every button
 * and every request reply is handled by the methods below.
 */
public class activities_login extends AppCompatActivity implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    //ALL DECLARATION VARIABLE
    private BottomSheetDialog ActionSheet;
    /**
     * Adapter for the call-center sheet, created only at the end of declarationPage's try block,
     * after the whole menu JSON has been read.
     */
    private CallCenter callCenter;
    /**
     * Assigned in declarationPage and reused by stylishPage and the forgot-password sheet to build
     * the rounded backgrounds.
     */
    public static CustomDrawable customDrawable;
    private RequestVolley requestVolley;
    private EmailValidation emailValidation;
    private BitmapCache bitmapCache;
    private ImageView TogglePassword;
    /**
     * Loaded once from the calibri.otf asset and applied to every text view here, including the
     * password field after each visibility toggle.
     */
    public static Typeface typeface;
    private Message message;
    /**
     * Holds "login" or "forgot", set just before each request is sent; handleResponse checks it to
     * decide whether a status "1" reply should open the home screen.
     */
    private String service;
    /**
     * Passed to every message dialog below; built in stylishPage from the theme colours, so both
     * buttons of a dialog share the same look.
     */
    private Drawable DrawableNegative;
    private Drawable DrawablePositive;
    private Loading loading;
    /**
     * Preference store opened under the name "menu"; it holds the menu JSON, the token, the server
     * URL and the logged-in user's data.
     */
    private CustomSharedPreferences customSharedPreferences;
    //THEMES
    public static String ColorDefault, Color3D, ColorPressed, TextCreated, BackgroundURL, BackgroundType, ColorText, ColorTextHint;
    //ALL OBJECT
    public static ConstraintLayout background;
    private Toolbar toolbar;
    /**
     * Its tag carries the server URL set in declarationPage; login and the reset request both read
     * it through getTag().toString().
     */
    public static Button btnLogin;
    public static Button btnRegister;
    public static Button btnForget;
    public static Button btnCallCenter;
    /**
     * toolbarTitle shows the server name in the custom font, because the toolbar's own title is
     * drawn transparent.
     */
    private TextView toolbarTitle, created;
    private NetworkImageView networkImageView;
    private ImageView usernameLogo;
    private ImageView passwordLogo;
    /**
     * Looked up with the same id as TogglePassword, so both fields point at one view; this one
     * only receives the colour filter.
     */
    private ImageView togglePassword;
    private EditText username;
    private EditText password;
    //PAKAI ARRAYLIST
    private List<JSONObject> ListCallCenter = new ArrayList<>();


    /**
     * Order matters: declarationPage fills the static theme strings and views, stylishPage parses
     * those colours, and operationObject attaches listeners to views the first step found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_login);
        // Black is only a first value; stylishPage later recolours the status bar with Color3D
        // once the theme is known.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.BLACK);//SET WARNA STATUS BAR
        // Deletes the Firebase instance ID each time this screen is created; an IOException is
        // only printed, so the screen still loads.
        try { FirebaseInstanceId.getInstance().deleteInstanceId(); } catch (IOException e) { e.printStackTrace(); }
        declarationPage();//FUNCTION DECLARATION OBJECT
        stylishPage();//FUNCTION STYLISH OBJECT
        operationObject();//FUNCTION CLICK OBJECT
    }

    //region DECLARATION
    private void declarationPage(){
        //INITIAL
        requestVolley = new RequestVolley(this);
        emailValidation = new EmailValidation();
        customDrawable = new CustomDrawable();
        message = new Message(this);
        bitmapCache = new BitmapCache();
        typeface = Typeface.createFromAsset(this.getAssets(),"calibri.otf");//SET FONT PAGE
        loading = new Loading(this);
        //DECLARATION VIEW
        background = (ConstraintLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        TogglePassword = (ImageView) findViewById(R.id.togglePassword);
        networkImageView = (NetworkImageView) findViewById(R.id.networkImageView);
        usernameLogo = (ImageView) findViewById(R.id.usernameLogo);
        passwordLogo = (ImageView) findViewById(R.id.passwordLogo);
        togglePassword = (ImageView) findViewById(R.id.togglePassword);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnForget = (Button) findViewById(R.id.btnForget);
        btnCallCenter = (Button) findViewById(R.id.btnCallCenter);
        created = (TextView) findViewById(R.id.created);
        //PAKAI SHAREDPREFERENCES
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        customSharedPreferences.setPreferences("username", null);//HAPUS USERNAME & PASSWORD TERSIMPAN
        customSharedPreferences.setPreferences("password", null);
        try {
            // The menu JSON must contain "theme", "server" and a "CallCenter" array. Any missing
            // key throws a JSONException that skips the rest of this block, leaving later fields
            // such as callCenter unset.
            JSONObject jsonMenu = new JSONObject(customSharedPreferences.getPreferences("menu"));
            // getString followed by a fresh parse accepts "theme" and "server" either as nested
            // objects or as JSON text, because getString turns a nested object into its JSON
            // string.
            JSONObject theme = new JSONObject(jsonMenu.getString("theme"));//DIPAKAI UNTUK DATA THEMA
            JSONObject server = new JSONObject(jsonMenu.getString("server"));//DIPAKAI UNTUK DATA SERVER
            JSONArray callCenterArray = jsonMenu.getJSONArray("CallCenter");//DIPAKAI UNTUK DATA CALLCENTER

            //SET THEME
            ColorDefault = theme.getString("ColorDefault");
            ColorPressed = theme.getString("ColorPressed");
            Color3D = theme.getString("Color3D");
            BackgroundURL = theme.getString("BackgroundURL");
            BackgroundType = theme.getString("BackgroundType");
            ColorTextHint = theme.getString("ColorTextHint");
            ColorText = theme.getString("ColorText");

            // The hint value "system" means the fixed theme colours are used instead. For example,
            // with ColorDefault "#1565C0" and ColorPressed "#0D47A1", hints become "#1565C0" and
            // typed text "#0D47A1", and the theme's own ColorText is ignored.
            if(ColorTextHint.equals("system")){
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }

            //SET SERVER
            toolbar.setTitle(server.getString("name"));
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(server.getString("name"));
            TextCreated = server.getString("created");
            btnLogin.setTag(server.getString("serverUrl"));
            // getIdentifier returns 0 when no drawable named no_image exists; this default is what
            // the view shows until, or instead of, a logo.
            networkImageView.setDefaultImageResId(getResources().getIdentifier("no_image","drawable",getPackageName()));//SET IMAGE DEFAULT APABILA IMAGE TIDAK MUNCUL

            //SET LOGO SERVER

            if (!server.getString("logoInternal").equals("-") || !server.getString("logoEksternal").equals("-")) {
                if (!server.getString("logoEksternal").equals("-")) {
                    networkImageView.setImageUrl(server.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                } else {
                    int logo_res_id = getResources().getIdentifier(server.getString("logoInternal"),"drawable",getPackageName());
                    // A result of 0 means no drawable has that name, so the no_image default set
                    // above is kept.
                    if (logo_res_id != 0) networkImageView.setDefaultImageResId(logo_res_id);
                }
            }

            // Persisted as well as kept in btnLogin's tag, so the URL is available through
            // preferences beyond this screen's views.
            customSharedPreferences.setPreferences("serverUrl", server.getString("serverUrl"));//SIMPAN URL SERVER

            //SET CALLCENTER
            for (int a = 0; a < callCenterArray.length(); a++) {
                JSONObject jsonCallCentre = callCenterArray.getJSONObject(a);
                ListCallCenter.add(jsonCallCentre);
            }
            callCenter = new CallCenter(this, ListCallCenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px, and at density 2.0 gives
     * 50.5, which becomes 50 px.
     */
    private int dpToPixel(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (dp*density+.5f);
        return padding;
    }//CONVERT DP TO PIXEL UNTUK SEMUA DEVICE
    //endregion


    //region STYLISH PAGE
    private void stylishPage(){
        //DRAWABLE BUTTON UNTUK MESSAGE
        DrawableNegative = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);
        DrawablePositive = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);
        // Replaces the black status bar set in onCreate with the theme's Color3D.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.parseColor(Color3D));//SET WARNA STATUS BAR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));//SET WARNA TOOLBAR
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.parseColor(Color3D));//SET WARNA STATUS BAR
        // setBackground exists only from API 16; older devices take the same drawables through
        // setBackgroundDrawable in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            username.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));//SET BACKGROUND EDITTEXT USERNAME
            password.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));//SET BACKGROUND EDITTEXT PASSWORD
            btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));//SET BACKGROUND BUTTON LOGIN
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));//SET BACKGROUND TOMBOL REGISTER
            btnForget.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));//SET BACKGROUND TOMBOL LUPA PASSWORD
            btnCallCenter.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));//SET BACKGROUND TOMBOL CALL CENTER
            created.setBackground(customDrawable.FooterDrawable(ColorDefault));//SET BACKGROUND FOOTER
        }else{
            username.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
            btnForget.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnCallCenter.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            created.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));
        }
        // Padding is set after the background, because a background drawable can carry padding of
        // its own that would replace earlier values.
        username.setPadding(dpToPixel(25), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        password.setPadding(dpToPixel(25), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        // onClick calls getTag().toString() on this view, so the toggle must carry a tag before
        // its first click; this line changes only the icon.
        TogglePassword.setImageResource(getResources().getIdentifier("eye_off","mipmap",getPackageName()));//SET ICON TOGGLE PASSWORD
        // SRC_ATOP tints only the icon's opaque pixels with ColorPressed and keeps its transparent
        // areas.
        usernameLogo.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);//SET WARNA ICON USERNAME
        passwordLogo.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);//DIGUNAKAN PORTERDUFF SOURCE ATOP, WARNA ICON PASSWORD
        togglePassword.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);//SET WARNA ICON TOGGLE PASSWORD
        //SET FONT
        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        btnLogin.setTypeface(typeface,Typeface.BOLD);
        btnRegister.setTypeface(typeface,Typeface.BOLD);
        btnForget.setTypeface(typeface,Typeface.BOLD);
        btnCallCenter.setTypeface(typeface,Typeface.BOLD);
        //SET WARNA TULISAN
        username.setHintTextColor(Color.parseColor(ColorTextHint));
        username.setTextColor(Color.parseColor(ColorText));
        password.setHintTextColor(Color.parseColor(ColorTextHint));
        password.setTextColor(Color.parseColor(ColorText));
        btnForget.setTextColor(Color.parseColor(ColorText));
        btnCallCenter.setTextColor(Color.parseColor(ColorText));
        // The filled buttons and the footer use fixed white text whatever the theme says.
        btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
        btnRegister.setTextColor(Color.parseColor("#FFFFFF"));
        created.setTextColor(Color.parseColor("#FFFFFF"));
        //LAYER TOOLBAR
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) toolbar.setElevation(5f);

        //SET BACKGROUND JIKA ADA

        if (!BackgroundURL.equals("-")) {
            if (bitmapCache.getBitmap(BackgroundURL) == null) {
                MySingleton.getInstance(this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse right away with a null bitmap
                        // while the download is still running, so only a real bitmap is cached and
                        // applied.
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
            } else {
                applyBackground();
            }
        }

        //SET CREATED

        if (TextCreated.equals("")) {
            created.setVisibility(View.GONE);
        }
        created.setText(TextCreated);
    }

    /**
     * Expects the bitmap for BackgroundURL to be in bitmapCache already; both callers in
     * stylishPage ensure this first. The background is only applied from API 16.
     */
    private void applyBackground(){
        BitmapDrawable bitmapDrawable;
        // Any type other than "pattern" crops the image from its top-left corner to at most the
        // screen size. For example, a 1440x1200 image on a 1080x1920 screen becomes 1080x1200.
        if (!BackgroundType.equals("pattern")) {
            int w = this.getResources().getDisplayMetrics().widthPixels;//MENGAMBIL DATA PIXEL DENGAN FUNGSI getResources
            int h = this.getResources().getDisplayMetrics().heightPixels;
            Bitmap  bitmap = bitmapCache.getBitmap(BackgroundURL);//MENGAMBIL GAMBAR DARI BITMAPCACHE
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(w, bitmap.getWidth()), Math.min(h, bitmap.getHeight()));//MEMOTONG GAMBAR SESUAI UKURAN LAYAR
            bitmapDrawable = new BitmapDrawable(this.getResources(), resizeBitmap);//MENGUBAH BITMAP KE DRAWABLE
        } else {
            bitmapDrawable = new BitmapDrawable(this.getResources(), bitmapCache.getBitmap(BackgroundURL));//MENGAMBIL GAMBAR DARI bitmapCache
            // Pattern backgrounds are kept at full size and repeated in both directions to fill
            // the layout.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); //MENGULANG GAMBAR KE SAMPING
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(bitmapDrawable);
        }//SET BACKGROUND
    }
    //endregion


    //region ONCLICK OBJECT
    private void operationObject() {
        TogglePassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnCallCenter.setOnClickListener(this);
    }
    //endregion

    //region MAIN FUNCTION CLICK
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnRegister:
                register();
                break;
            case R.id.togglePassword:
                // The tag switches between "eye_off" (hidden) and "eye" (shown) and decides the
                // next state.
                if(TogglePassword.getTag().toString().equals("eye_off")) {
                    TogglePassword.setTag("eye");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye", "mipmap", getPackageName()));
                    // TYPE_CLASS_TEXT alone shows the password in plain text, and the font is set
                    // again because changing the input type can reset it.
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTypeface(typeface);
                } else {
                    TogglePassword.setTag("eye_off");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye_off", "mipmap", getPackageName()));
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    password.setTypeface(typeface);
                }
                break;
            case R.id.btnLogin:
                // Username is checked first, so an empty username shows its error even when the
                // password is also empty.
                if(username.getText().toString().equals("")){
                    username.requestFocus();
                    username.setError("Masukan username / no handphone");
                }else if(password.getText().toString().equals("")){
                    password.requestFocus();
                    password.setError("Masukan kata sandi anda");
                }else{
                    // From Android M on, login goes ahead only with READ_PHONE_STATE granted;
                    // otherwise request code 1 is raised. After a grant the user must tap login
                    // again, since onRequestPermissionsResult never calls login.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//IF PERMISSION M
                        if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            login();
                        } else {
                            requestPermissions(
                                    new String[]{
                                            Manifest.permission.READ_PHONE_STATE
                                    },
                                    1
                            );
                        }
                    }else{
                        login();//DI BAWAH VERSI M
                    }
                }
                break;
            case R.id.btnForget:
                forgetPassword();
                break;
            case R.id.btnCallCenter:
                CallCenter();
                break;
        }
    }
    //endregion

    //region LOGIN
    private void login(){
        // service is set before sending so the reply is read as a login reply; the loading dialog
        // stays until onResponse or onErrorResponse hides it.
        service = "login";
        loading.showLoading("Tunggu...");
        JSONObject auth = new JSONObject();
        try {
            auth.put("id","1");
            auth.put("username", username.getText().toString());
            auth.put("password", password.getText().toString());
            // The token comes from preferences under "token", which this activity reads but never
            // writes.
            auth.put("token",customSharedPreferences.getPreferences("token"));
            // The request goes to the server URL held in btnLogin's tag, with this activity as
            // both success and error listener.
            RequestHelper.init(this, btnLogin.getTag().toString()).sendRequest(auth, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //jika tombol register di klik akan diteruskan ke halaman register

    //region REGISTER
    private void register(){
        //onto next page
        Intent intentRegister = new Intent(this, activities_register.class);
        // Hands the raw menu JSON and the current theme strings to the register screen as extras.
        intentRegister.putExtra("menu", customSharedPreferences.getPreferences("menu"));//INTENT GET MENU
        intentRegister.putExtra("Color3D", Color3D);
        intentRegister.putExtra("ColorPressed", ColorPressed);
        intentRegister.putExtra("ColorDefault", ColorDefault);
        intentRegister.putExtra("ColorTextHint", ColorTextHint);
        intentRegister.putExtra("ColorText", ColorText);
        intentRegister.putExtra("BackgroundURL", BackgroundURL);
        intentRegister.putExtra("BackgroundType", BackgroundType);
        startActivity(intentRegister);
        // Uses the app's own enter and exit animations instead of the default transition.
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }
    //endregion

    //region FORGET PASSWORD
    //jika tombol forget password di klik akan keluar action sheet untuk inputan no handphone
    private void forgetPassword(){
        //menampilkan ActionSheet
        ActionSheet = new BottomSheetDialog(this);
        // Inflated with no parent because the bottom sheet becomes its container at
        // setContentView.
        final View helpers_forget_password = getLayoutInflater().inflate(R.layout.helpers_forgot_password,null);
        // The field with id email holds the phone number, which is sent as "username" in the reset
        // request.
        final EditText phone = (EditText) helpers_forget_password.findViewById(R.id.email);
        final Button btnResetPassword = (Button) helpers_forget_password.findViewById(R.id.btnResetPassword);
        //mengatur bentuk Objek
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            phone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));//mengatur warna edittext phone
            // The reset button's drawable is built with btnRegister as its view argument.
            btnResetPassword.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));//mengatur warna btnresetpassword
        }else{
            phone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnResetPassword.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
        }
        phone.setPadding(dpToPixel(25), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        //mengatur font objek
        phone.setTypeface(typeface,Typeface.BOLD);
        btnResetPassword.setTypeface(typeface,Typeface.BOLD);
        //btnresetpassword bila ditekan dan inputan phone ressetpassword wajib diisi
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number only shows a toast and sends nothing.
                if(phone.getText().toString().equals("")){
                    Toast.makeText(activities_login.this, "No Handphone tidak boleh kosong", Toast.LENGTH_SHORT).show();
                }else{
                    // Same permission gate as login: with READ_PHONE_STATE granted on M and later,
                    // the reset request is built and sent at once.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//IF PERMISSION M
                        if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            service = "forgot";
                            loading.showLoading("Tunggu...");
                            JSONObject auth = new JSONObject();
                            try {
                                // A reset request always carries the fixed id "240001" and confirm
                                // "0", unlike login's id "1".
                                auth.put("id", "240001");
                                auth.put("confirm", "0");
                                auth.put("username", phone.getText().toString());
                                // The password field from the login form is sent as well, even if
                                // it is empty.
                                auth.put("password", password.getText().toString());
                                auth.put("token", customSharedPreferences.getPreferences("token"));
                                // Each helper is handed the same auth object and built only for
                                // this call; none of these instances are kept.
                                new Device(getApplicationContext(), auth);
                                new Accounts(getApplicationContext(), auth);
                                new AppVersion(getApplicationContext(), auth);

                                // From Android 5.1 the Sim helper is used; older versions instead
                                // put their build version fields straight into auth and use the
                                // Telephony helper.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    new Sim(getApplicationContext(), auth);//ONLY ANDROID VERSION 5.1 KEATAS
                                } else {
                                    auth.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                                    auth.put("codename", Build.VERSION.CODENAME);
                                    auth.put("incremental", Build.VERSION.INCREMENTAL);
                                    auth.put("release", Build.VERSION.RELEASE);
                                    new Telephony(getApplicationContext(), auth);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike login, the reset goes through requestVolley rather than
                            // RequestHelper, but to the same server URL and with the same
                            // listeners.
                            requestVolley.sendRequest(btnLogin.getTag().toString(), auth, activities_login.this, activities_login.this);

                        } else{
                            // The reset uses request code 1 as login does, so a denial shows the
                            // login permission wording.
                            requestPermissions(
                                    new String[]{
                                            Manifest.permission.READ_PHONE_STATE
                                    },
                                    1
                            );
                        }
                    } else {
                        // Devices below Android M need no runtime permission, so the same payload
                        // is built and sent directly.
                        service = "forgot";
                        loading.showLoading("Tunggu...");
                        JSONObject auth = new JSONObject();
                        try {
                            auth.put("id", "240001");
                            auth.put("confirm", "0");
                            auth.put("username", phone.getText().toString());
                            auth.put("password", password.getText().toString());
                            auth.put("token", customSharedPreferences.getPreferences("token"));
                            new Device(getApplicationContext(), auth);
                            new Accounts(getApplicationContext(), auth);
                            new AppVersion(getApplicationContext(), auth);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                new Sim(getApplicationContext(), auth);//ONLY ANDROID VERSION 5.1 KEATAS
                            } else {
                                auth.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                                auth.put("codename", Build.VERSION.CODENAME);
                                auth.put("incremental", Build.VERSION.INCREMENTAL);
                                auth.put("release", Build.VERSION.RELEASE);
                                new Telephony(getApplicationContext(), auth);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestVolley.sendRequest(btnLogin.getTag().toString(), auth, activities_login.this, activities_login.this);
                    }
                }
            }
        });

        // The dialog is shown only after its view has been styled and the reset listener attached.
        ActionSheet.setContentView(helpers_forget_password);//menampilkan dari helpers_forgot_password.xml
        ActionSheet.show();
    }
    //endregion

    //region CALLCENTER
    private void CallCenter(){
        //menampilkan ActionSheet
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // A new sheet is inflated on each tap, but it reuses the single callCenter adapter built
        // in declarationPage.
        View helpers_call_center = getLayoutInflater().inflate(R.layout.helpers_call_center, null);
        ListView listCallCenter = (ListView)helpers_call_center.findViewById(R.id.callCenter);
        listCallCenter.setAdapter(callCenter);
        bottomSheetDialog.setContentView(helpers_call_center);
        bottomSheetDialog.show();
    }
    //endregion
    //endregion


    //region PERMISSION
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        //REQUEST PERMISSION
        switch (requestCode) {
            case 1 :
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            case 2 :
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Ijin dibutuhkan untuk melakukan panggilan, ijinkan sekarang ?");
                break;
        }
    }

    /**
     * Three outcomes: a grant shows nothing. A denial where Android will no longer show the system
     * prompt opens a dialog whose positive button leads to the app's settings page. Any other
     * denial, including an empty result array from a cancelled request, shows a plain alert.
     */
    private void explainPermissions(String[] permissions, int[] grantResults, String imagePermission, String titlePermission, String messagePermission){
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //IJIN DIBERIKAN, TIDAK ADA PESAN
        } else if (permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
            message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            message.imagePermission(imagePermission);
            message.showMessage(
                    "message_denied",
                    titlePermission,
                    messagePermission,
                    "Jangan",
                    "Iya",
                    "left",
                    DrawableNegative,
                    DrawablePositive
            );
        } else {
            // Focus returns to the username field when the alert's OK is pressed.
            message.focusPositive(username);
            message.showMessage(
                    "message_alert",
                    toolbar.getTitle().toString(),
                    "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik",
                    "",
                    "OK",
                    "left",
                    DrawableNegative,
                    DrawablePositive
            );
        }
    }
    //endregion


    //region ONRESPONSE
    @Override
    public void onResponse(Object response) {
        // The keyboard is hidden and the loading dialog dismissed before parsing, so both happen
        // even when the reply is not valid JSON.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//SEMBUNYIKAN KEYBOARD
        loading.hideLoading();
        try {
            // The reply is turned into text and parsed again; a non-JSON reply is only printed and
            // shows no message.
            JSONObject jsonResponse = new JSONObject(response.toString());
            handleResponse(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network or server error only hides the loading dialog; the user sees no message.
        loading.hideLoading();
    }
    //endregion

    private void handleResponse(JSONObject response) {
        // Status "0" shows the server's text, while status "1" after a login stores user data and
        // opens home. Any other status, or "1" after a reset request, does nothing here. A reply
        // without "status" throws and is only printed.
        Log.d("LoginPage", response.toString());
        try {
            switch (response.getString("status")) {
                case "0" :
                    message.focusPositive(username);
                    // isNull is true both when "msg" is absent and when it is JSON null; in either
                    // case "info" is shown, and a reply with neither key throws a JSONException.
                    if (!response.isNull("msg")) {
                        message.showMessage(
                                "message_alert",
                                toolbar.getTitle().toString(),
                                response.getString("msg"),
                                "",
                                "OK",
                                "center",
                                DrawableNegative,
                                DrawablePositive
                        );
                    } else {
                        message.showMessage(
                                "message_alert",
                                toolbar.getTitle().toString(),
                                response.getString("info"),
                                "",
                                "OK",
                                "center",
                                DrawableNegative,
                                DrawablePositive
                        );
                    }
                    break;
                case "1" :
                    if (service.equals("login")) {
                        // "va" is cleared first so a value from a previous user does not remain
                        // when this reply has no "va".
                        customSharedPreferences.setPreferences("va", null);
                        customSharedPreferences.setPreferences("username", username.getText().toString());
                        // The password goes into a static field on activities_home instead of
                        // preferences, so it lasts only while the process lives.
                        activities_home.Password = password.getText().toString();
                        customSharedPreferences.setPreferences("NameUser", response.getString("name"));
                        customSharedPreferences.setPreferences("saldo", response.getString("saldo"));
                        if (!response.isNull("va")) {
                            customSharedPreferences.setPreferences("va", response.getString("va"));
                        }
                        Intent intentHome = new Intent(this, activities_home.class);
                        startActivity(intentHome);
                        // finish removes the login screen, so Back from home does not return here.
                        finish();
                    } break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
