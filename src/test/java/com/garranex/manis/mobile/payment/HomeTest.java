/*
 * Runs the home screen against the local server and checks that each tile and sidebar entry, the
 * sub-menus, the balance refresh, push messages, the notification list and the Bluetooth printer
 * work as a user sees them. Helpers find menu entries through the JSON tag each entry's content
 * view carries. Other helpers change the server's data straight over HTTP, and push starts
 * PushMessagingService with a message's fields. Several tests depend on the server's fixed data:
 * the test user has a balance of 250000, 17 tiles, 9 sidebar entries and 2 ads.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.garranex.manis.mobile.payment.activities.*;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.PushMessagingService;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test logs in again and gets a fresh server from AppTestBase.
 */
public class HomeTest extends AppTestBase {

    /** Waits for home's menu grid and returns its tiles' adapter. */
    public static ListAdapter grid(activities_home home) throws Exception {
        // The adapter is set only after the menu has loaded, so the helper waits for it.
        final GridViewWithHeaderAndFooter grid = home.findViewById(R.id.gridViewHF);
        until(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        // The header-and-footer grid wraps its adapter, so it is unwrapped to count only the
        // tiles.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps the entry of the given systemMenu in a menu adapter. */
    public static void tap(ListAdapter adapter, AbsListView parent, String systemMenu) throws Exception {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each entry's view from the adapter and does not rely on the rows already on
            // screen.
            View content = adapter.getView(i, null, parent).findViewById(R.id.content);
            // Each entry's tag is JSON, and its systemMenu field says which entry it is.
            if (new JSONObject(content.getTag().toString()).getString("systemMenu").equals(systemMenu)) {
                content.performClick();
                return;
            }
        }
        // Fails when no entry has that systemMenu, such as one missing from the current sub-menu.
        throw new AssertionError("no entry " + systemMenu);
    }

    public static void tapTile(activities_home home, String systemMenu) throws Exception {
        tap(grid(home), (AbsListView) home.findViewById(R.id.gridViewHF), systemMenu);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends a request to the stand-in payment server directly, as another client would. */
    static JSONObject post(String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. The URL is the same endpoint the app
        // uses.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8765/server").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner read the whole reply as one token.
        return new JSONObject(new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Buys a product for the test user straight from the server (confirm "1"). */
    static void serverBuy(String id, String type, String kode, String number) throws Exception {
        // "confirm" set to "1" with the PIN completes the purchase at once. The values are joined
        // into the JSON as they are, so they must contain no quotes.
        post("{\"id\":\"" + id + "\",\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\",\"type\":\"" + type
                + "\",\"confirm\":\"1\",\"number\":\"" + number + "\",\"pin\":\"" + PIN + "\",\"kode\":\"" + kode + "\"}");
    }

    static void push(String type, String message, String service, String saldo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessagingService.class)
                .putExtra("type", type).putExtra("title", "Info").putExtra("message", message)
                .putExtra("align", "left").putExtra("service", service).putExtra("saldo", saldo);
        // Delivers the fields as extras of an intent to the service, the way an incoming push
        // would arrive.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void homeShowsUserMenuSidebarAndAds() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // Formatted with the app's own numberFormat, so the test does not depend on the locale's
        // separators.
        String balance = "Rp. " + activities_master.numberFormat.format(250000.0);
        assertEquals(balance, text(home, R.id.tvBalance));
        assertEquals(balance, text(home, R.id.tvBalanceSidebar));
        assertEquals("Va : 8808081234567890", text(home, R.id.tvVASidebar));
        assertEquals("Menu Utama", text(home, R.id.toolbarTitle));
        // 17 is the test user's main-menu tile count, once headers and footers are removed.
        assertEquals(17, grid(home).getCount());
        assertEquals(9, ((ListView) home.findViewById(R.id.lvSidebar)).getAdapter().getCount());
        final ViewPager ads = home.findViewById(R.id.vpAds);
        assertEquals(2, ads.getAdapter().getCount());
        // A height above 0 shows the ads pager was sized after layout.
        assertTrue(ads.getHeight() > 0);
        until(() -> {
            // Each pass moves the clock 100 ms forward so that the image load and any delayed
            // posts can complete.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) ads.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });

        // Tapping the credit text opens the server's root page in a browser intent.
        home.findViewById(R.id.tvCreated).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765", browser.getDataString());
    }

    @Test
    public void homeWithoutVaOrBackgroundOrWithSmallBackgroundStillShowsMenu() throws Exception {
        // This user has no VA, so that sidebar line is hidden.
        activities_home home = login("081298765432", "siti123");
        assertEquals(View.GONE, home.findViewById(R.id.tvVASidebar).getVisibility());
        CustomSharedPreferences preferences = new CustomSharedPreferences(home, "menu");
        JSONObject menu = new JSONObject(preferences.getPreferences("menu"));
        String background = menu.getJSONObject("theme").getString("BackgroundURL");
        // A BackgroundURL of "-" must still let home build its full grid of 17 tiles.
        menu.getJSONObject("theme").put("BackgroundURL", "-");
        preferences.setPreferences("menu", menu.toString());
        assertEquals(17, grid(Robolectric.buildActivity(activities_home.class).setup().get()).getCount());

        // The stand-in's background (32 x 32) is smaller than the screen.
        menu.getJSONObject("theme").put("BackgroundURL", background).put("BackgroundType", "full");
        // The restored URL with BackgroundType "full" is then used by both login and home.
        preferences.setPreferences("menu", menu.toString());
        activities_login login = Robolectric.buildActivity(activities_login.class).setup().get();
        assertTrue(login.findViewById(R.id.background).getBackground() instanceof BitmapDrawable);
        home = Robolectric.buildActivity(activities_home.class).setup().get();
        assertEquals(17, grid(home).getCount());
        assertTrue(home.findViewById(R.id.frameBackground).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void tilesOpenTheirScreensWithTheEntrysExtras() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // Each pair maps a tile's systemMenu to the activity it must start. Both pulsa and
        // ojek_online open activities_pulsa, and both billing and pdam open activities_billing.
        Object[][] routes = {
                {"pulsa", activities_pulsa.class}, {"ojek_online", activities_pulsa.class}, {"pln_token", activities_token.class},
                {"billing", activities_billing.class}, {"pdam", activities_billing.class}, {"bpjs", activities_bpjs.class},
                {"permainan", activities_voucher_games.class}, {"pesawat", activities_pesawat_step_1.class},
                {"cek_harga", activities_cek_harga.class}, {"cetak", activities_cetak.class}, {"mutasi", activities_mutasi.class}};
        for (Object[] route : routes) {
            tapTile(home, (String) route[0]);
            Intent intent = shadowOf(home).peekNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            assertEquals(route[0], intent.getStringExtra("systemMenu"));
            // next consumes the started intent, so the peek in the following pass sees only that
            // tile's intent.
            assertNotNull(next(home));
        }
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        Object[][] sideRoutes = {{"profil", activities_profil.class}, {"deposit", activities_deposit.class},
                {"transfer", activities_transfer.class}, {"pengaturan", activities_pengaturan.class}};
        for (Object[] route : sideRoutes) {
            tap(sidebar.getAdapter(), sidebar, (String) route[0]);
            assertEquals(((Class<?>) route[1]).getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
            assertNotNull(next(home));
        }
    }

    @Test
    public void subMenusSwapTheGridAndBack() throws Exception {
        activities_home home = login(USER, PASSWORD);
        String[][] lists = {{"multifinance", "3"}, {"pasca", "3"}, {"tv_kabel", "2"}, {"umroh", "2"}};
        // Each pair is a sub-menu tile and the number of entries it shows in place of the main
        // grid.
        for (String[] list : lists) {
            tapTile(home, list[0]);
            assertEquals(Integer.parseInt(list[1]), grid(home).getCount());
            // The kembali entry of each sub-menu brings back all 17 main tiles.
            tapTile(home, "kembali");
            assertEquals(17, grid(home).getCount());
        }
    }

    @Test
    public void serverBackedTilesLinkUpdateDownlineUmrohAndUnknown() throws Exception {
        activities_home home = login(USER, PASSWORD);
        tapTile(home, "link");
        // The link tile asks the server first, so the browser intent comes only after the reply.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:8765/bantuan", shadowOf(home).getNextStartedActivity().getDataString());

        ListView sidebar = home.findViewById(R.id.lvSidebar);
        tap(sidebar.getAdapter(), sidebar, "cek_update");
        // The server offers a newer version, so the dialog has a positive button that opens the
        // download.
        assertEquals("Versi baru tersedia, perbarui sekarang?", messageText());
        press(message(), R.id.btnPositive);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/download/manis-payment.apk"));

        tap(sidebar.getAdapter(), sidebar, "daftar_downline");
        activities_daftar_downline downline = next(home);
        // The server's downline list reaches the next screen as a JSON string in the data extra.
        assertTrue(new JSONObject(downline.getIntent().getStringExtra("data")).getJSONArray("rows").length() >= 2);
        // When opened from the sidebar, the downline screen hides its date filter.
        assertEquals(View.GONE, downline.findViewById(R.id.linearTanggal).getVisibility());

        tapTile(home, "umroh");
        tapTile(home, "umroh_info");
        // umroh_info is reached only through the umroh sub-menu, so it is tapped after umroh.
        activities_umroh umroh = next(home);
        assertEquals(2, new JSONObject(umroh.getIntent().getStringExtra("data")).getJSONArray("rows").length());

        tapTile(home, "kembali");
        tapTile(home, "asuransi");
        // An asuransi tile, tapped after going back to the main grid, shows this message and no
        // screen.
        assertTrue(messageText().startsWith("Fitur ini belum tersedia"));
    }

    @Test
    public void cekUpdateWhenCurrentShowsInfo() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // Raising the installed versionCode to 2 makes the server's version count as current.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        tap(sidebar.getAdapter(), sidebar, "cek_update");
        assertEquals("Aplikasi anda sudah versi terbaru", messageText());
        // This message is shown with an empty negativeText, so message_alert hides that button.
        assertEquals(View.GONE, message().findViewById(R.id.btnNegative).getVisibility());
    }

    @Test
    public void keluarClearsCredentialsAndReturnsToLogin() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // A screen is opened and closed first, so logging out happens after moving between
        // screens.
        tapTile(home, "pulsa");
        activities_pulsa pulsa = next(home);
        pulsa.onBackPressed();
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        tap(sidebar.getAdapter(), sidebar, "keluar");
        assertEquals(activities_login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out removes the stored username from the menu preferences file.
        assertNull(new CustomSharedPreferences(home, "menu").getPreferences("username"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void refreshShowsNewBalanceAndDepositOpensDeposit() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // A deposit of DEP50 raises the server balance by 50000, from 250000 to 300000.
        serverBuy("40005", "deposit", "DEP50", "1");
        click(home, R.id.ivRefresh);
        // Refresh does not update in place. It finishes home and starts a new home that loads the
        // new balance.
        activities_home refreshed = next(home);
        assertTrue(home.isFinishing());
        // 250000 + 50000 = 300000.
        assertEquals("Rp. " + activities_master.numberFormat.format(300000.0), text(refreshed, R.id.tvBalance));

        click(refreshed, R.id.btnDeposit);
        Intent deposit = shadowOf(refreshed).getNextStartedActivity();
        assertEquals(activities_deposit.class.getName(), deposit.getComponent().getClassName());
        // The deposit screen is opened with input set to "deposit".
        assertEquals("deposit", deposit.getStringExtra("input"));

        // Records the threads that exist now, so only threads started by the next home are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<activities_home> again = Robolectric.buildActivity(activities_home.class).setup();
        grid(again.get());
        final List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) timers.add(thread);
        }
        // One home must start exactly one timer thread.
        assertEquals(1, timers.size());
        again.pause().stop().destroy();
        // Destroying the activity must stop that thread.
        until(() -> !timers.get(0).isAlive());
    }

    @Test
    public void pushIsStoredShownCountedAndListed() throws Exception {
        activities_login login = start();
        // Pushed before login, so the row is stored while no home is open.
        push("message_alert", "Promo hari ini", "info", "");
        // The new row starts as unread.
        Cursor cursor = new Database(login).getReadableDatabase().rawQuery("select read_ from messages", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("no", cursor.getString(0));
        cursor.close();

        activities_home home = login(USER, PASSWORD);
        // A mutable bitmap shows the notification icon was redrawn once home had loaded.
        assertTrue(((BitmapDrawable) ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar))
                .getMenu().getItem(0).getIcon()).getBitmap().isMutable());

        // A saldo push sets the balance, and its "|" becomes a line break in the dialog.
        push("message_success", "Saldo masuk|Rp 5.000", "saldo", "255000");
        assertEquals("Saldo masuk\nRp 5.000", messageText());
        assertEquals("CETAK", ((TextView) message().findViewById(R.id.btnPositive)).getText().toString());
        // The balance comes from the push's saldo field, 255000. It is not fetched again.
        assertEquals("Rp. " + activities_master.numberFormat.format(255000.0), text(home, R.id.tvBalance));
        press(message(), R.id.btnPositive);
        // With no printer connected, CETAK shows this toast and prints nothing.
        assertEquals("Anda belum terhubung keprinter", ShadowToast.getTextOfLatestToast());
        Bundle outside = new Bundle();
        outside.putString("message_id", "99");
        outside.putString("type", "message_alert");
        outside.putString("align", "left");
        outside.putString("service", "saldo");
        outside.putString("saldo", "1");
        // This is a normal broadcast, not one sent through LocalBroadcastManager. It must leave
        // the balance at 255000 even though its saldo is 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(home.getPackageName()).putExtra("data", outside));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rp. " + activities_master.numberFormat.format(255000.0), text(home, R.id.tvBalance));

        ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.notification, 0);
        // The notification menu item opens the list of stored messages.
        activities_notifikasi list = next(home);
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        // The earlier push, now at position 1, is listed with a leading dot, which marks it as
        // unread.
        assertTrue(listView.getAdapter().getItem(1).toString().startsWith("\u25CF Info"));
        shadowOf(listView).performItemClick(1);
        assertEquals("Promo hari ini", messageText());
        // After its item is opened, no row in the table is still unread.
        cursor = new Database(login).getReadableDatabase().rawQuery("select count(*) from messages where read_='no'", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void noNotificationsShowsToast() throws Exception {
        activities_home home = login(USER, PASSWORD);
        ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.notification, 0);
        // With an empty messages table, the notification menu shows a toast and does not open the
        // list.
        assertEquals("Tidak ada notifikasi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpenedFromPushNotificationShowsItOnce() throws Exception {
        start();
        push("message_alert", "Server perawatan", "info", "");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The intent saved in the notification is reused to open home the way a tap on the
        // notification would.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        login(USER, PASSWORD);
        // Opening home with this intent shows the pushed message in a dialog.
        Robolectric.buildActivity(activities_home.class, intent).setup();
        assertEquals("Server perawatan", messageText());
        press(message(), R.id.btnPositive);
        int shown = ShadowDialog.getShownDialogs().size();
        // Opening home a second time with the same intent adds no dialog, so a message is shown
        // only once.
        Robolectric.buildActivity(activities_home.class, intent).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void printerTurnsBluetoothOnConnectsAndPrintsReceipts() throws Exception {
        activities_home home = login(USER, PASSWORD);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the first tap on the printer item only turns it on.
        shadowOf(adapter).setEnabled(false);
        android.support.v7.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        // The adapter must be on before the printer list can be opened.
        assertTrue(adapter.isEnabled());

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Printer 58mm");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // With a paired device, the tap opens the printer list and finishes home.
        toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        activities_printer printer = next(home);
        assertTrue(home.isFinishing());
        ListView list = printer.findViewById(R.id.listView);
        // btAddress is static and lists the paired devices' addresses in order.
        assertEquals("00:11:22:33:44:55", activities_home.btAddress.get(0));
        shadowOf(list).performItemClick(0);
        // Choosing a device connects to it and starts a new home.
        activities_home back = next(printer);
        assertTrue(activities_printer.bluetoothSerial.isConnected());

        ((android.support.v7.widget.Toolbar) back.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.printer, 0);
        // Once connected, the printer item only shows this toast.
        assertEquals("Anda sedang terhubung", ShadowToast.getTextOfLatestToast());

        push("message_success", "STRUK|TSEL10", "info", "");
        press(message(), R.id.btnPositive);
        // The socket field is private, so reflection is used to read what was written to it.
        Field socket = BluetoothSerial.class.getDeclaredField("socket");
        socket.setAccessible(true);
        java.io.InputStream sink = shadowOf((BluetoothSocket) socket.get(activities_printer.bluetoothSerial)).getOutputStreamSink();
        byte[] printed = new byte[sink.available()];
        sink.read(printed);
        // "STRUK|TSEL10" reaches the printer as two lines.
        assertTrue(new String(printed, "UTF-8").startsWith("STRUK\nTSEL10"));
        // bluetoothSerial is static, so it is reset to keep the next test from starting connected.
        activities_printer.bluetoothSerial = null;
    }
}
