/*
 * Home screen of the payment app: it reads the cached "menu" JSON from preferences into static
 * arrays and fields, then builds the sidebar, toolbar, balance panel, background, rotating ads
 * header and main menu grid. onCreate runs declaration, then styling, then click wiring, then
 * intent handling, then the unread badge. Styling must run after declaration because it relies on
 * the views and the ads array that declaration fills. The refresh button chains two network calls,
 * menu then balance, through the shared static request field, which tells onResponse which reply
 * it is handling. After the second reply the activity restarts itself so the new preferences are
 * read again.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Ads;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_home;
import com.garranex.manis.mobile.payment.adapter.adapter_sidebar;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_home extends activities_master implements View.OnClickListener,
        Response.Listener,
        Response.ErrorListener {
    public static String Tag = "activities_home";
    public static AppCompatActivity appCompatActivity;
    public static Loading loading;
    /**
     * Array the main grid shows through loadMenu; it is filled from the same "menu" key as
     * MainMenu.
     */
    public static JSONArray MenuActive;
    public static JSONArray MainMenu;
    public static JSONArray Sidebar;
    public static JSONArray Multifinance;
    public static JSONArray Pasca;
    public static JSONArray Tv;
    public static JSONArray Ads;
    public static JSONArray Umroh;

    public static String Username;
    public static String Password;
    public static String NameUser;
    public static String Balance;
    public static String Va;
    public static String Created;
    public static String ServerURL;
    /**
     * Selects the onResponse branch: 0 means a menu refresh reply and 1 means a balance reply. It
     * must be set before each request is sent.
     */
    public static int request;

    /**
     * Sidebar entries as a list; entry 0's title becomes the visible toolbar title.
     */
    public static List<JSONObject> SidebarForAdapter;
    public static List<String> btName = new ArrayList<>();
    public static List<String> btAddress = new ArrayList<>();

    public String information;
    /**
     * Index of the next ad page. Because it is static, it keeps its value across new instances of
     * this activity.
     */
    public static int currentPage = 0;
    /**
     * Drives the ad auto-scroll; it is created only when there are ads, so it may be null in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_home);
        objectDeclaration();
        objectStylish();
        objectAction();
        intentReceiver();
        unreadNotification();
    }

    /**
     * Copies every intent extra into a fresh Bundle as a string and hands it to
     * notificationController through dataNotif. Bundle.getString gives null for extras that are
     * not strings.
     */
    private void intentReceiver() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Log.d(tag, "intent_ : " + key);
                bundle.putString(key, intent.getStringExtra(key));
            }

            // Clears the extras on the launch intent, so a later getIntent on the same activity
            // finds no extras and does not handle the same notification again.
            getIntent().replaceExtras(new Bundle());
            dataNotif = bundle;
            notificationController();
        }
    }

    /**
     * Counts messages whose read_ column is "no". If the count is above zero, it draws a numbered
     * red badge onto a copy of the notification icon and sets it on toolbar menu item 0; otherwise
     * it restores the plain icon.
     */
    private static void unreadNotification() {
        Database helper = new Database(context);
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages where read_=?", new String[]{"no"});
        int count = cursor.getCount();
        cursor.close();
        helper.close();
        if (count > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.notification);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Resource bitmaps are immutable, and a Canvas needs a mutable bitmap, so it draws on
            // a mutable copy.
            Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            Canvas canvas = new Canvas(bitmapCopy);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // h - (h - 20) is 20, so the badge centre sits 20px from the top-right corner; on a
            // 96px-wide icon that is (76, 20). A black circle of radius 20 under a red one of
            // radius 17 leaves a 3px black ring.
            canvas.drawCircle((w - 20), (h - (h - 20)), 20, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle((w - 20), (h - (h - 20)), 17, paint);
            //Text
            paint.setColor(Color.WHITE);
            paint.setTextSize(17);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            // The text is centred horizontally on the badge and drawn with its baseline at y = 25.
            // A count of 3 draws "3".
            canvas.drawText(String.valueOf(count), (w - 20), 25, paint);
            Drawable drawableAdd = new BitmapDrawable(context.getResources(), bitmapCopy);
            toolbar.getMenu().getItem(0).setIcon(drawableAdd);
        } else {
            toolbar.getMenu().getItem(0).setIcon(R.mipmap.notification);
        }
    }

    /**
     * Sets read_ to "yes" on the message with this id and then recomputes the badge. An unknown id
     * updates no rows, and the badge count stays the same.
     */
    public static void readNotification(String id) {
        Database helper = new Database(context);
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read_", "yes");
        sqLiteDatabase.update("messages", values, "id=?", new String[]{id});
        helper.close();
        unreadNotification();
    }

    /**
     * Subscribes to the messaging topic named after the package, stores static references, binds
     * every view, and fills the static data from the "menu" preference. It then builds the sidebar
     * and toolbar and writes the balance texts.
     */
    private void objectDeclaration() {
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        appCompatActivity = this;
        loading = new Loading(this);
        //Declare
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        frameBackground = (FrameLayout) findViewById(R.id.frameBackground);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        llBalance = (LinearLayout) findViewById(R.id.llBalance);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        btnDeposit = (Button) findViewById(R.id.btnDeposit);
        gridViewHF = (GridViewWithHeaderAndFooter) findViewById(R.id.gridViewHF);
        tvCreated = (TextView) findViewById(R.id.tvCreated);
        frameProfile = (FrameLayout) findViewById(R.id.frameProfile);
        ivRefresh = (Button) findViewById(R.id.ivRefresh);
        nivSidebar = (NetworkImageView) findViewById(R.id.nivSidebar);
        tvVASidebar = (TextView) findViewById(R.id.tvVASidebar);
        tvBalanceSidebar = (TextView) findViewById(R.id.tvBalanceSidebar);
        tvNameSidebar = (TextView) findViewById(R.id.tvNameSidebar);
        lvSidebar = (ListView) findViewById(R.id.lvSidebar);

        try {
            JSONObject obj = new JSONObject(customSharedPreferences.getPreferences("menu"));
            // JSONObject.getString turns a nested object into its JSON text, so "server" parses
            // here whether it is stored as an object or as a string.
            JSONObject ServerData = new JSONObject(obj.getString("server"));
            //System
            if (ColorTextHint.equals("system")) {
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }
            if (IconCard.equals("system")) {
                IconCard = ColorDefault;
            }
            //Local
            Username = customSharedPreferences.getPreferences("username");
            NameUser = customSharedPreferences.getPreferences("NameUser");
            Balance = customSharedPreferences.getPreferences("saldo");
            Va = customSharedPreferences.getPreferences("va");
            //Server
            ServerURL = ServerData.getString("serverUrl");
            Created = ServerData.getString("created");
            // The kelurahan URL from the server block is saved to preferences for other screens to
            // read.
            customSharedPreferences.setPreferences("kelurahanUrl", ServerData.getString("kelurahanUrl"));
            MenuActive = obj.getJSONArray("menu");
            MainMenu = obj.getJSONArray("menu");
            Sidebar = obj.getJSONArray("sidebar");
            Multifinance = obj.getJSONArray("multifinance");
            Pasca = obj.getJSONArray("pasca");
            Tv = obj.getJSONArray("tv");
            Ads = obj.getJSONArray("ads");
            Umroh = obj.getJSONArray("umroh");
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);

            //Apply
            if (Va == null) {
                tvVASidebar.setVisibility(View.GONE);
            }
            this.buildIconSidebar(ServerData);
            this.buildSidebar();
            toolbar.setTitle("Menu");
            toolbar.inflateMenu(R.menu.home);
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setNavigationIcon(R.mipmap.hamburger);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });
            // The sidebar array must have at least one entry, because its first title becomes the
            // header text. The toolbar's own title is made transparent just above.
            toolbarTitle.setText(SidebarForAdapter.get(0).getString("title"));
            toolbarTitle.setGravity(Gravity.LEFT);
            tvVASidebar.setText("Va : " + Va);
            // Balance must be a plain number string. Commas are stripped when it is saved, so
            // "1,250,000" is stored as "1250000" and is then formatted again for display.
            tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvNameSidebar.setText(NameUser);
            tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvCreated.setText(Created);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "-" marks a logo as absent. An external URL wins and is loaded through the shared Volley
     * ImageLoader. Otherwise the internal value is looked up as a drawable name, and if it is not
     * found (id 0) no default image is set.
     */
    private void buildIconSidebar(JSONObject ServerData) {
        try {
            if (!ServerData.getString("logoInternal").equals("-") || !ServerData.getString("logoEksternal").equals("-")) {
                if (!ServerData.getString("logoEksternal").equals("-")) {
                    nivSidebar.setImageUrl(ServerData.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                } else {
                    int resID = getResources().getIdentifier(ServerData.getString("logoInternal"), "drawable", getPackageName());
                    if (resID != 0) {
                        nivSidebar.setDefaultImageResId(resID);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildSidebar() {
        // A new list is built on each call, which replaces the static list and the adapter's data
        // together.
        SidebarForAdapter = new ArrayList<>();
        try {
            for (int i = 0; i < Sidebar.length(); i++) { //looping array
                JSONObject data = Sidebar.getJSONObject(i);
                SidebarForAdapter.add(data);
            }
            lvSidebar.setAdapter(new adapter_sidebar(activities_home.this, SidebarForAdapter));
            lvSidebar.setDivider(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the status bar, toolbar, balance bar and profile area from the theme strings, then
     * sets up the background image. Every path ends in addAdds, which loads the menu grid, so the
     * grid appears whether there is no background, a cached one, a downloaded one or a failed
     * download.
     */
    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            llBalance.setElevation(5);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        llBalance.setBackgroundColor(Color.parseColor(ColorDefault));
        if (!BackgroundURL.equals("-")) {
            // A cache hit applies at once. On a miss, Volley's ImageLoader may first call
            // onResponse with a null bitmap before the download finishes, which the null check
            // below ignores.
            if (bitmapCache.getBitmap(BackgroundURL) == null) {
                MySingleton.getInstance(this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download still goes on to ads and the menu, just without a
                        // background.
                        addAdds();
                    }
                });
            } else {
                this.applyBackground();
            }
        } else {
            this.addAdds();
        }
        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        tvBalance.setTypeface(typeface);
        btnDeposit.setTypeface(typeface);

        //Style
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameProfile.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackground(customDrawable.FooterDrawable(ColorDefault));

        } else {
            frameProfile.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));

        }
    }

    /**
     * For a non-pattern background, it crops the cached bitmap from its top-left corner to at most
     * the screen size. For example, a 1440x1000 bitmap on a 1080x1920 screen becomes 1080x1000. A
     * "pattern" background is tiled in both directions instead.
     */
    private void applyBackground() {
        Drawable obj = null;
        if (!BackgroundType.equals("pattern")) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = bitmapCache.getBitmap(BackgroundURL);
            obj = new BitmapDrawable(getResources(), Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight())));
        } else {
            obj = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
            ((BitmapDrawable) obj).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Below API 16 no background is set, but ads and the menu still load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameBackground.setBackground(obj);
        }
        this.addAdds();
    }

    /**
     * The notification item counts all stored messages, read or not, and opens the list only if
     * there is at least one. The printer item shows a toast if the printer's Bluetooth link is
     * connected. If Bluetooth is on, it opens the printer screen without history and finishes this
     * one. If Bluetooth is off, it only turns Bluetooth on, so the user taps again to continue.
     */
    private void objectAction() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.notification:
                        Database helper = new Database(context);
                        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
                        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages", null);
                        int count = cursor.getCount();
                        cursor.close();
                        helper.close();
                        if (count > 0) {
                            Intent intent = new Intent(context, activities_notifikasi.class);
                            intent.putExtra("input", "notification");
                            intent.putExtra("title", "Notifikasi");
                            intent.putExtra("systemMenu", "notification");
                            intent.putExtra("description", "");
                            intent.putExtra("descriptionUpdate", "");
                            startActivity(intent);
                            overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Tidak ada notifikasi", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case R.id.printer:
                        if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Anda sedang terhubung", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            if (bluetoothSerial.isEnabled()) {
                                Intent intent = new Intent(activities_home.this, activities_printer.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.all_in, R.anim.all_out);
                            } else {
                                bluetoothSerial.enable();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true marks every menu click as handled, including unknown items.
                return true;
            }
        });
        ivRefresh.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);
        tvCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Created));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeposit:
                this.btnDeposit();
                break;
            case R.id.ivRefresh:
                this.ivRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a menu refresh. It builds {"service":"menu"}, reads the endpoint from the manifest
     * meta-data key "menu", and sets request to 0 so that the reply stores the menu and then
     * triggers checkSaldo.
     */
    private void ivRefresh() {
        loading.showLoading("Tunggu...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service", "menu");
            new AppVersion(getApplicationContext(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        request = 0;
        Bundle bundle = ai.metaData;
        requestVolley.sendRequest(bundle.getString("menu"), jsonObject, this, this);
    }

    /**
     * Scans the sidebar for entries whose systemMenu is "deposit" and opens the deposit screen
     * with that entry's fields. Each matching entry starts one activity, and if there is no match
     * nothing happens.
     */
    private void btnDeposit() {
        try {
            for (int i = 0; i < Sidebar.length(); i++) { //looping array
                JSONObject data = Sidebar.getJSONObject(i);
                if (data.getString("systemMenu").equals("deposit")) {
                    Intent intent = new Intent(activities_home.this, activities_deposit.class);
                    intent.putExtra("input", data.getString("input"));
                    intent.putExtra("title", data.getString("title"));
                    intent.putExtra("systemMenu", data.getString("systemMenu"));
                    intent.putExtra("description", data.getString("description"));
                    intent.putExtra("descriptionUpdate", data.getString("descriptionUpdate"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.all_in, R.anim.all_out);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the ads array into a list of strings. Entries that fail to read are left out, so the
     * list can be shorter than the array.
     */
    private List<String> getAds() {
        List<String> dataAds = new ArrayList<>();
        for (int i = 0; i < Ads.length(); i++) { //looping array
            try {
                dataAds.add(Ads.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataAds;
    }

    /**
     * When there are ads, it inflates a ViewPager header, adds it to the grid, and schedules
     * auto-scrolling. It then always loads the main menu, and the header is added before loadMenu
     * sets the grid adapter.
     */
    private void addAdds() {
        if (Ads.length() > 0) {
            View headerAds = LayoutInflater.from(getApplicationContext()).inflate(R.layout.helpers_ads, null);
            final ViewPager vpAds = (ViewPager) headerAds.findViewById(R.id.vpAds);
            vpAds.setAdapter(new Ads(getApplicationContext(), getAds(), bitmapCache));
            gridViewHF.addHeaderView(headerAds);
            //Run
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // With 3 ads, the pages shown are 0, 1 and 2. Then currentPage reaches 3, is
                    // reset to 0, and the cycle starts again. The post-increment shows the current
                    // page and then moves the index forward.
                    if (currentPage == getAds().size()) {
                        currentPage = 0;
                    }
                    vpAds.setCurrentItem(currentPage++, true);
                }
            };
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000, 3000);
        }
        //load
        loadMenu();
    }

    /**
     * Puts the grid back to the main menu. Like the load methods below, it turns one static
     * JSONArray into a list, skipping entries that fail, defaults LayoutMenu to "Box", and
     * replaces the grid adapter. Being static, it can be called without an instance of this
     * activity.
     */
    public static void loadMenu() {
        List<JSONObject> dataMenu = new ArrayList<JSONObject>();
        for (int i = 0; i < MenuActive.length(); i++) {
            try {
                JSONObject data = MenuActive.getJSONObject(i);
                dataMenu.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }
        gridViewHF.setAdapter(new adapter_activities_home(context, dataMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the multifinance entries in the grid in place of the current list.
     */
    public static void loadMultifinance() {
        List<JSONObject> dataMultifinance = new ArrayList<JSONObject>();
        for (int i = 0; i < Multifinance.length(); i++) {
            try {
                JSONObject data = Multifinance.getJSONObject(i);
                dataMultifinance.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }
        gridViewHF.setAdapter(new adapter_activities_home(context, dataMultifinance, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the pasca entries in the grid.
     */
    public static void loadPasca() {
        List<JSONObject> dataPasca = new ArrayList<JSONObject>();
        for (int i = 0; i < Pasca.length(); i++) {
            try {
                JSONObject data = Pasca.getJSONObject(i);
                dataPasca.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }
        gridViewHF.setAdapter(new adapter_activities_home(context, dataPasca, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the TV entries in the grid.
     */
    public static void loadTV() {
        List<JSONObject> dataTV = new ArrayList<JSONObject>();
        for (int i = 0; i < Tv.length(); i++) {
            try {
                JSONObject data = Tv.getJSONObject(i);
                dataTV.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }
        gridViewHF.setAdapter(new adapter_activities_home(context, dataTV, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the umroh entries in the grid.
     */
    public static void loadUmroh() {
        List<JSONObject> dataUmroh = new ArrayList<JSONObject>();
        for (int i = 0; i < Umroh.length(); i++) {
            try {
                JSONObject data = Umroh.getJSONObject(i);
                dataUmroh.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }
        gridViewHF.setAdapter(new adapter_activities_home(context, dataUmroh, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Second step of a refresh. It sets the static request to 1, then sends request id "10001"
     * with the stored credentials and token to ServerURL. The local JSONObject named request hides
     * the static field from here on.
     */
    private void checkSaldo() {
        request = 1;
        loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "10001");
            request.put("username", Username);
            request.put("password", Password);
            request.put("token", customSharedPreferences.getPreferences("token"));
            RequestHelper.init(this, ServerURL).sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always hides the loading dialog first, then handles the reply by the current request value;
     * other values are ignored.
     */
    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        Log.d(Tag, response.toString());
        try {
            switch (request) {
                case 0:
                    JSONObject responseOBJ = new JSONObject(response.toString());
                    // The whole reply replaces the cached menu, and the balance call follows, so
                    // one refresh makes two requests in a row.
                    customSharedPreferences.setPreferences("menu", responseOBJ.toString());
                    checkSaldo();
                    break;
                case 1:
                    JSONObject resSaldo = new JSONObject(response.toString());
                    customSharedPreferences.setPreferences("NameUser", resSaldo.getString("name"));
                    // The balance is stored without commas so Double.valueOf can parse it:
                    // "1,250,000" is saved as "1250000".
                    customSharedPreferences.setPreferences("saldo", resSaldo.getString("saldo").replace(",", ""));
                    if (!resSaldo.isNull("va")) {
                        customSharedPreferences.setPreferences("va", resSaldo.getString("va"));
                    } else {
                        customSharedPreferences.setPreferences("va", null);
                    }
                    // Restarting the activity makes objectDeclaration read the new menu, name,
                    // balance and VA from preferences.
                    Intent intent = new Intent(activities_home.this, activities_home.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from posting page changes to this activity after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
