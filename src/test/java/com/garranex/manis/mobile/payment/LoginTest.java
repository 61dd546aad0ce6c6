/*
 * Drives the app's login screen and the screens it opens under Robolectric against the test
 * server, using the AppTestBase helpers to start screens, type into fields, click buttons and read
 * message dialogs. Each test checks what the app shows or does: field errors, message texts,
 * started intents, permission requests and stored preferences. When a test changes an account on
 * the server, it confirms the change by logging in again with the new credentials. The one test
 * that stops the server restarts it as its last step.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_register;
import com.garranex.manis.mobile.payment.activities.activities_splash;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Returns the error set on the EditText with that id, or null when none is set; the cast fails
     * if the id names another kind of view.
     */
    private static CharSequence error(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * The launch path saves the server menu JSON under the "menu" preference, and the toolbar
     * title must equal that JSON's server.name; a missing key makes getJSONObject throw, which
     * fails the test.
     */
    @Test
    public void launcherStoresMenuAndOpensThemedLogin() throws Exception {
        activities_login login = start();
        String menu = new CustomSharedPreferences(login, "menu").getPreferences("menu");
        assertNotNull(menu);
        String name = new JSONObject(menu).getJSONObject("server").getString("name");
        assertEquals(name, ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    /**
     * Covers both offline outcomes: with no server and no stored menu, the splash shows the
     * connection error and starts nothing; once any menu string is stored, even an empty JSON
     * object, the splash starts login instead.
     */
    @Test
    public void launcherWithoutServerUsesStoredMenuElseShowsError() throws Exception {
        stopServer();
        activities_splash splash = Robolectric.buildActivity(activities_splash.class).setup().get();
        assertTrue(messageText().startsWith("Tidak dapat terhubung ke server"));
        // getNextStartedActivity takes the intent off the queue, so null here proves nothing was
        // launched.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Writing "{}" through the splash's own preferences gives the second splash a stored menu
        // to fall back on.
        new CustomSharedPreferences(splash, "menu").setPreferences("menu", "{}");
        splash = Robolectric.buildActivity(activities_splash.class).setup().get();
        final activities_splash offline = splash;
        // The test waits until an intent is queued; peek leaves it in place for the get call
        // below.
        until(() -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals(activities_login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Restarting the server is the last step, so it runs only if every assertion above passed.
        startServer();
    }

    /**
     * Walks the login checks in order: empty username, then empty password, then a password the
     * server rejects, then the right one.
     */
    @Test
    public void loginChecksFieldsAndPasswordThenOpensHome() throws Exception {
        activities_login login = start();
        // Granting the phone-state permission first keeps the login click from stopping at a
        // permission request, which the refusal test shows happens otherwise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnLogin);
        assertEquals("Masukan username / no handphone", error(login, R.id.username));
        type(login, R.id.username, USER);
        click(login, R.id.btnLogin);
        assertEquals("Masukan kata sandi anda", error(login, R.id.password));

        type(login, R.id.password, "salah");
        click(login, R.id.btnLogin);
        assertEquals("Username atau kata sandi salah", messageText());
        // The message dialog is dismissed through its positive button before the next attempt.
        press(message(), R.id.btnPositive);

        type(login, R.id.password, PASSWORD);
        click(login, R.id.btnLogin);
        // Home must store the username and the starting balance of 250000 but not the password;
        // the purchase tests subtract from that balance.
        activities_home home = next(login);
        CustomSharedPreferences preferences = new CustomSharedPreferences(home, "menu");
        assertEquals(USER, preferences.getPreferences("username"));
        assertEquals("250000", preferences.getPreferences("saldo"));
        assertNull(preferences.getPreferences("password"));
        assertEquals("Budi Santoso", ((TextView) home.findViewById(R.id.tvNameSidebar)).getText().toString());
    }

    /**
     * Without the phone-state grant, the login click asks for it with request code 1. A denial
     * shows an explanation whose positive button opens this app's details page in system settings.
     */
    @Test
    public void refusedPhonePermissionExplainsAndOpensSettings() throws Exception {
        activities_login login = start();
        type(login, R.id.username, USER);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btnLogin);
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // The denial is passed straight to the activity's result callback, in the form the system
        // would deliver it.
        login.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(messageText().startsWith("Untuk masuk"));
        press(message(), R.id.btnPositive);
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + login.getPackageName(), settings.getDataString());
    }

    /**
     * The toggle's tag tracks its state: the first click shows the text (tag "eye", plain text
     * input), and the second hides it again (tag "eye_off", password variation added back).
     */
    @Test
    public void eyeTogglesPasswordVisibility() throws Exception {
        activities_login login = start();
        EditText password = login.findViewById(R.id.password);
        click(login, R.id.togglePassword);
        assertEquals("eye", login.findViewById(R.id.togglePassword).getTag());
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(login, R.id.togglePassword);
        assertEquals("eye_off", login.findViewById(R.id.togglePassword).getTag());
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, password.getInputType());
    }

    /**
     * Validation runs field by field, an existing username is refused, and the account that is
     * created can then log in.
     */
    @Test
    public void registerChecksFieldsRefusesTakenNameAndCreatesUser() throws Exception {
        activities_login login = start();
        click(login, R.id.btnRegister);
        activities_register register = next(login);
        assertEquals("Pendaftaran", ((TextView) register.findViewById(R.id.toolbarTitle)).getText().toString());

        int[] fields = {R.id.etName, R.id.etUsername, R.id.etPassword, R.id.etPin};
        String[] values = {"Andi", USER, "andi99", "5555"};
        String[] errors = {"Isi nama dahulu", "Isi username dahulu", "Isi password dahulu", "Isi pin dahulu"};
        // Each pass clicks register with only the first i fields filled, expects the error on
        // field i, then fills that field. After four passes every field holds a value, and the
        // username is USER, so the server refuses it as already taken.
        for (int i = 0; i < fields.length; i++) {
            click(register, R.id.btnRegister);
            assertEquals(errors[i], error(register, fields[i]));
            type(register, fields[i], values[i]);
        }
        click(register, R.id.btnRegister);
        assertEquals("Username " + USER + " sudah terdaftar", messageText());
        press(message(), R.id.btnPositive);

        // A new username lets the same form succeed; the success message clears the form, and its
        // positive button closes the screen.
        type(register, R.id.etUsername, "081355500011");
        click(register, R.id.btnRegister);
        assertTrue(messageText().startsWith("Pendaftaran berhasil"));
        assertEquals("", ((EditText) register.findViewById(R.id.etName)).getText().toString());
        press(message(), R.id.btnPositive);
        assertTrue(register.isFinishing());

        // A non-null home from login shows that the server accepted the new username and password.
        assertNotNull(login("081355500011", "andi99"));
    }

    /**
     * Forgot-password runs in a dialog: an empty number gives a toast, an unknown number gives a
     * server message, and a known number gets a new numeric password that must then work for
     * login.
     */
    @Test
    public void forgotPasswordResetsOnServerAndRefusesUnknownNumber() throws Exception {
        activities_login login = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnForget);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("No Handphone tidak boleh kosong", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.email)).setText("089999999999");
        sheet.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Nomor 089999999999 tidak terdaftar", messageText());
        press(message(), R.id.btnPositive);

        ((EditText) sheet.findViewById(R.id.email)).setText(USER);
        sheet.findViewById(R.id.btnResetPassword).performClick();
        // matches() requires the whole message to be the fixed prefix followed only by digits;
        // group 1 holds those digits, which are then used as the password.
        Matcher matcher = Pattern.compile("Kata sandi baru anda : (\\d+)").matcher(messageText());
        assertTrue(matcher.matches());
        assertNotNull(login(USER, matcher.group(1)));
    }

    /**
     * The call-center dialog lists two entries. Without CALL_PHONE, a tap requests it with code 2
     * and a denial shows a message; with the grant, a tap starts ACTION_CALL on that entry's
     * number.
     */
    @Test
    public void callCenterCallsTheNumberOrAsksForPermission() throws Exception {
        activities_login login = start();
        click(login, R.id.btnCallCenter);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.callCenter);
        assertEquals(2, list.getAdapter().getCount());

        // getView builds a fresh row that carries its click handling, so clicking that row takes
        // the same path as a tap in the list.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        login.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(messageText().startsWith("Ijin dibutuhkan untuk melakukan panggilan"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getAdapter().getView(1, null, list).performClick();
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081100002", call.getDataString());
    }
}
