/*
 * Exercises the purchase screens reached from home after logging in. Each test opens a screen from
 * a tile or a sidebar entry, fills the number and transaction PIN, and waits for the product list.
 * It then buys a product through the confirmation dialog and checks the receipt message, the
 * stored and shown balance, and the balance the server reports to a direct post. Other tests cover
 * the date-ranged mutasi table, settings that restyle home, the profile text and server rows shown
 * as tables. Worked balances start at 250000 for USER and 100000 for the second account.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.*;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

public class TransactionTest extends AppTestBase {

    /**
     * Reads the text of any TextView, including buttons and edit fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the home tile for that menu key and returns the activity it starts; the caller's
     * variable type must match the screen that the tile opens.
     */
    private static <T extends Activity> T open(activities_home home, String systemMenu) throws Exception {
        HomeTest.tapTile(home, systemMenu);
        return next(home);
    }

    /** Proses on a purchase screen, waiting for the product list. */
    private static ListAdapter products(activities_pulsa screen, String number, String pin) throws Exception {
        type(screen, R.id.etNumber, number);
        type(screen, R.id.etPin, pin);
        click(screen, R.id.btnProses);
        final ListView list = screen.findViewById(R.id.respData);
        // Waiting for the adapter to be set marks the product answer as loaded before the caller
        // counts or taps rows.
        until(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /** Taps the product of the given kode and confirms it with "Iya"; returns the confirmation text. */
    private static String buy(activities_pulsa screen, String kode) throws Exception {
        ListView list = screen.findViewById(R.id.respData);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row's tag holds the product JSON text, so matching the fragment "kode":"X"
            // picks the row. Because the closing quote is part of the fragment, X1 does not match
            // a row whose kode is X10.
            if (row.getTag().toString().contains("\"kode\":\"" + kode + "\"")) {
                row.performClick();
                AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
                // The message is read before the positive click, which may dismiss the dialog.
                String text = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return text;
            }
        }
        // Getting here means no row carried that kode; the test fails with the kode in its
        // message.
        throw new AssertionError("no product " + kode);
    }

    /**
     * Waits until the result view has been added to the frame, then takes the table three levels
     * down, through child 0 at each level; the casts rely on that nesting.
     */
    private static TableLayout table(Activity screen) throws Exception {
        final FrameLayout frame = screen.findViewById(R.id.frameMutasi);
        until(() -> frame.getChildCount() > 0);
        return (TableLayout) ((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static void pick(Activity screen, int button, int day) {
        click(screen, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 with day 5 is 5 January 2020, shown as
        // 2020-01-05.
        picker.updateDate(2020, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any posted work before the caller reads the button text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Posts straight to the server with request id 10001 and parses the saldo field as an int, so
     * the server's figure is checked apart from what the app shows.
     */
    private static int saldo(String user, String password) throws Exception {
        return Integer.parseInt(HomeTest.post("{\"id\":\"10001\",\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").getString("saldo"));
    }

    /**
     * Checks run in order: number validation, then PIN validation, five listed products, spinner
     * filtering, a purchase with a wrong PIN and a purchase with the right one.
     */
    @Test
    public void pulsaChecksListsFiltersBuysAndRefreshes() throws Exception {
        activities_home home = login(USER, PASSWORD);
        activities_pulsa pulsa = open(home, "pulsa");
        assertEquals(View.GONE, pulsa.findViewById(R.id.ojek).getVisibility());
        click(pulsa, R.id.btnProses);
        assertEquals("Masukan nomor", ((EditText) pulsa.findViewById(R.id.etNumber)).getError());
        type(pulsa, R.id.etNumber, "081211112222");
        click(pulsa, R.id.btnProses);
        assertEquals("Masukan pin transaksi anda", ((EditText) pulsa.findViewById(R.id.etPin)).getError());

        final ListAdapter adapter = products(pulsa, "081211112222", "9999");
        assertEquals(5, adapter.getCount());
        Spinner spinner = pulsa.findViewById(R.id.spinnerGroup);
        assertEquals("Pilih Produk", spinner.getItemAtPosition(0));
        // onItemSelected is called directly, as the spinner calls it on a pick: position 2 narrows
        // the list to two products, and position 0, the prompt, brings all five back.
        pulsa.onItemSelected(spinner, null, 2, 2);
        until(() -> adapter.getCount() == 2);
        pulsa.onItemSelected(spinner, null, 0, 0);
        until(() -> adapter.getCount() == 5);

        // The first buy still uses the PIN 9999 typed for listing, so the confirmation shows the
        // product but the server refuses the PIN.
        assertTrue(buy(pulsa, "TSEL10").contains("Kode : TSEL10\nNominal : 10000\nHarga : 10500"));
        assertEquals("PIN transaksi salah", messageText());
        press(message(), R.id.btnPositive);

        type(pulsa, R.id.etPin, PIN);
        buy(pulsa, "TSEL10");
        assertTrue(messageText().startsWith("TRANSAKSI BERHASIL\nProduk : TSEL10"));
        assertEquals("CETAK", ((TextView) message().findViewById(R.id.btnPositive)).getText().toString());
        // The price of 10500 leaves 250000 - 10500 = 239500, which must match in preferences, in
        // the home balance label and on the server.
        assertEquals("239500", new CustomSharedPreferences(pulsa, "menu").getPreferences("saldo"));
        assertEquals("Rp. " + activities_master.numberFormat.format(239500.0), text(home, R.id.tvBalance));
        assertEquals(239500, saldo(USER, PASSWORD));
        // the receipt resets the form: number cleared, form back
        assertEquals("", text(pulsa, R.id.etNumber));
        assertEquals(View.VISIBLE, pulsa.findViewById(R.id.linearInput).getVisibility());
    }

    /**
     * With a stored PIN and backToMenu set to Yes, the token screen fills in the PIN, Refresh
     * clears the number but keeps the PIN, and closing a receipt with the negative button finishes
     * the screen.
     */
    @Test
    public void refreshRefillsStoredPinAndBackToMenuClosesAfterReceipt() throws Exception {
        activities_home home = login(USER, PASSWORD);
        CustomSharedPreferences preferences = new CustomSharedPreferences(home, "menu");
        preferences.setPreferences("pin", PIN);
        preferences.setPreferences("backToMenu", "Yes");
        activities_pulsa token = open(home, "pln_token");
        assertEquals(PIN, text(token, R.id.etPin));
        products(token, "5300001", PIN);
        // After listing, the input block is hidden; Refresh brings the form back and hides itself.
        assertEquals(View.GONE, token.findViewById(R.id.linearInput).getVisibility());
        click(token, R.id.btnRefresh);
        assertEquals("", text(token, R.id.etNumber));
        assertEquals(PIN, text(token, R.id.etPin));
        assertEquals(View.GONE, token.findViewById(R.id.btnRefresh).getVisibility());

        products(token, "5300001", PIN);
        buy(token, "PLN20");
        press(message(), R.id.btnNegative);
        assertTrue(token.isFinishing());
    }

    /**
     * The ojek screen shows its extra choice block and lists two products for the customer option;
     * the contact button needs READ_CONTACTS and fills the number from the picked contact.
     */
    @Test
    public void ojekSendsItsChoiceAndContactPickerFillsNumber() throws Exception {
        activities_home home = login(USER, PASSWORD);
        activities_pulsa ojek = open(home, "ojek_online");
        assertEquals(View.VISIBLE, ojek.findViewById(R.id.ojek).getVisibility());
        ((RadioButton) ojek.findViewById(R.id.rbCustomer)).setChecked(true);
        assertEquals(2, products(ojek, "0812", PIN).getCount());

        click(ojek, R.id.btnKontak);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(ojek).getLastRequestedPermission().requestedPermissions[0]);
        // Code 1 is passed as the contact request; the denial leads to a message, which the test
        // closes with the negative button.
        ojek.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Ijin dibutuhkan untuk membaca kontak", messageText());
        press(message(), R.id.btnNegative);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(ojek, R.id.btnRefresh);
        click(ojek, R.id.btnKontak);
        Intent pick = shadowOf(ojek).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content resolver gets a one-row cursor for this URI, and the pick result points at
        // that URI, so the screen reads the number from this cursor.
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{"+62 (812) 3456-7890"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(contact, cursor);
        shadowOf(ojek).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The formatted number must come out with the 62 country code replaced by a leading 0 and
        // the spaces, brackets and dashes removed.
        assertEquals("081234567890", text(ojek, R.id.etNumber));
    }

    /**
     * One long flow over a shared balance: a PDAM bill, a deposit, transfers to a known and an
     * unknown number, a reprint and a price check, each checked against the server balance.
     */
    @Test
    public void depositTransferCetakAndCekHargaDoTheirWork() throws Exception {
        activities_home home = login(USER, PASSWORD);
        HomeTest.tapTile(home, "pdam");
        activities_billing pdam = next(home);
        // PDAM opens the billing screen, whose ojek block stays hidden as it does on pulsa.
        assertEquals(View.GONE, pdam.findViewById(R.id.ojek).getVisibility());
        products(pdam, "123", PIN);
        buy(pdam, "PDAM");
        assertTrue(messageText().contains("Harga : Rp. 31.000"));
        press(message(), R.id.btnNegative);

        ListView sidebar = home.findViewById(R.id.lvSidebar);
        HomeTest.tap(sidebar.getAdapter(), sidebar, "deposit");
        activities_pulsa deposit = next(home);
        products(deposit, "1", PIN);
        buy(deposit, "DEP100");
        assertTrue(messageText().startsWith("DEPOSIT BERHASIL"));
        press(message(), R.id.btnNegative);
        // 250000 - 31000 for the bill + 100000 from the deposit = 319000.
        assertEquals(250000 - 31000 + 100000, saldo(USER, PASSWORD));

        HomeTest.tap(sidebar.getAdapter(), sidebar, "transfer");
        activities_pulsa transfer = next(home);
        products(transfer, "081298765432", PIN);
        buy(transfer, "TRF50");
        assertTrue(messageText().startsWith("TRANSFER BERHASIL"));
        press(message(), R.id.btnNegative);
        // The recipient starts at 100000 and receives the 50000 transfer, giving 150000.
        assertEquals(100000 + 50000, saldo("081298765432", "siti123"));
        products(transfer, "089900000000", PIN);
        buy(transfer, "TRF50");
        assertEquals("Tujuan transfer 089900000000 tidak terdaftar", messageText());

        // A reprint and a price check must leave the balance unchanged, so it is read here and
        // compared after each.
        int before = saldo(USER, PASSWORD);
        activities_pulsa cetak = open(home, "cetak");
        assertEquals(1, products(cetak, "123", PIN).getCount());
        buy(cetak, "TRX00001");
        assertTrue(messageText().startsWith("CETAK ULANG\nTRANSAKSI BERHASIL"));
        press(message(), R.id.btnNegative);
        assertEquals(before, saldo(USER, PASSWORD));

        activities_pulsa cekHarga = open(home, "cek_harga");
        // The price check lists 13 products for this number, and buying one only shows the info
        // message.
        assertEquals(13, products(cekHarga, "0812", PIN).getCount());
        buy(cekHarga, "XL10");
        assertTrue(messageText().startsWith("Menu ini hanya untuk cek harga"));
        assertEquals(before, saldo(USER, PASSWORD));
    }

    /**
     * The second account's 100000 does not cover the product bought on the pesawat screen; the
     * server's refusal text is shown as it is and the balance stays at 100000.
     */
    @Test
    public void tooLittleBalanceShowsServerMessage() throws Exception {
        activities_home home = login("081298765432", "siti123");
        activities_pulsa pesawat = open(home, "pesawat");
        products(pesawat, "0812", "4321");
        buy(pesawat, "CGK-DPS");
        assertEquals("Saldo anda tidak mencukupi", messageText());
        assertEquals(100000, saldo("081298765432", "siti123"));
    }

    @Test
    public void mutasiPicksDatesAndShowsTransactionsOrEmptyOrError() throws Exception {
        activities_home home = login(USER, PASSWORD);
        // Both purchases are made on the server directly, so today's range has rows to list.
        HomeTest.serverBuy("40001", "pulsa", "TSEL5", "0812");
        HomeTest.serverBuy("40001", "pulsa", "XL10", "0813");
        activities_mutasi mutasi = open(home, "mutasi");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, text(mutasi, R.id.btnTglAwal));
        assertEquals(today, text(mutasi, R.id.btnTglAkhir));

        // The default range is today, so the table holds a header row and the two purchases; row 2
        // is the second purchase, XL10 to 0813.
        click(mutasi, R.id.btnProses);
        TableLayout table = table(mutasi);
        assertEquals(3, table.getChildCount());
        TextView header = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        assertEquals("tanggal", header.getText().toString());
        // Header cells take the default theme color, and data cells take a fixed color.
        assertEquals(Color.parseColor(activities_master.ColorDefault), ((ColorDrawable) header.getBackground()).getColor());
        TextView second = (TextView) ((TableRow) table.getChildAt(2)).getChildAt(1);
        assertEquals("XL10 0813", second.getText().toString());
        assertEquals(Color.parseColor("#A9B7C6"), ((ColorDrawable) second.getBackground()).getColor());

        pick(mutasi, R.id.btnTglAwal, 5);
        assertEquals("2020-01-05", text(mutasi, R.id.btnTglAwal));
        // A range in January 2020 holds no transactions, so an empty-data message appears instead
        // of a table.
        pick(mutasi, R.id.btnTglAkhir, 6);
        click(mutasi, R.id.btnProses);
        assertEquals("Data mutasi kosong", messageText());
        press(message(), R.id.btnPositive);

        // With the server stopped the request fails and an error message is shown; the server is
        // restarted only if that assertion passes.
        stopServer();
        click(mutasi, R.id.btnProses);
        assertTrue(messageText().startsWith("Terjadi kesalahan"));
        startServer();
    }

    /**
     * Saves a PIN, back-to-menu, the circle layout and a custom color. An invalid color is refused
     * first; saving then finishes home and starts a new one that applies every setting.
     */
    @Test
    public void settingsAreStoredAndUsedByHomeAndForms() throws Exception {
        activities_home home = login(USER, PASSWORD);
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        HomeTest.tap(sidebar.getAdapter(), sidebar, "pengaturan");
        activities_pengaturan settings = next(home);
        type(settings, R.id.etPin, PIN);
        settings.findViewById(R.id.cbBackToMenu).performClick();
        settings.findViewById(R.id.rbCircle).performClick();
        settings.findViewById(R.id.cbCustomColor).performClick();
        // A color name is refused, and the error asks for a hex color.
        type(settings, R.id.etColorDefault, "merah");
        click(settings, R.id.btnSimpan);
        assertEquals("Warna tidak valid, contoh #1565C0", ((EditText) settings.findViewById(R.id.etColorDefault)).getError());
        type(settings, R.id.etColorDefault, "#C62828");
        click(settings, R.id.btnSimpan);
        // Saving restarts home: the old home finishes and the settings screen starts the new one,
        // which next(settings) picks up below.
        assertTrue(home.isFinishing());

        activities_home restarted = next(settings);
        CustomSharedPreferences preferences = new CustomSharedPreferences(restarted, "menu");
        assertEquals("Yes", preferences.getPreferences("backToMenu"));
        // The circle choice is read back from a static field of activities_master and shows as a
        // GradientDrawable background on the first tile.
        assertEquals("Circle", activities_master.LayoutMenu);
        assertEquals(Color.parseColor("#C62828"), ((ColorDrawable) restarted.findViewById(R.id.toolbar).getBackground()).getColor());
        ListAdapter tiles = HomeTest.grid(restarted);
        View tile = tiles.getView(0, null, (AbsListView) restarted.findViewById(R.id.gridViewHF));
        assertTrue(tile.findViewById(R.id.content).getBackground() instanceof android.graphics.drawable.GradientDrawable);
        activities_pulsa pulsa = open(restarted, "pulsa");
        // Purchase screens opened from the new home fill in the stored PIN.
        assertEquals(PIN, text(pulsa, R.id.etPin));
    }

    /**
     * The profile text lists the name, the username, the Va value and the balance, formatted with
     * the shared number format.
     */
    @Test
    public void profileShowsTheUser() throws Exception {
        activities_home home = login(USER, PASSWORD);
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        HomeTest.tap(sidebar.getAdapter(), sidebar, "profil");
        activities_profil profil = next(home);
        assertEquals("Nama : Budi Santoso\nUsername : " + USER + "\nVa : 8808081234567890\nSaldo : Rp. "
                + activities_master.numberFormat.format(250000.0), text(profil, R.id.tvProfil));
    }

    /**
     * Downline rows come back as a table with a header and two rows; the umroh tile opens a
     * submenu whose info tile shows a table, where row 1 is the first data row.
     */
    @Test
    public void downlineAndUmrohShowServerRowsAsTable() throws Exception {
        activities_home home = login(USER, PASSWORD);
        ListView sidebar = home.findViewById(R.id.lvSidebar);
        HomeTest.tap(sidebar.getAdapter(), sidebar, "daftar_downline");
        assertEquals(3, table(next(home)).getChildCount());
        HomeTest.tapTile(home, "umroh");
        HomeTest.tapTile(home, "umroh_info");
        TableLayout umroh = table(next(home));
        assertEquals("Umroh Reguler", ((TextView) ((TableRow) umroh.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
