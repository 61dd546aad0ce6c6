/*
 * Runs a two-round purchase against the server for a phone number. The launching intent supplies
 * the mode, the product type and the labels. The first request is sent with confirm "0" and
 * returns a product list, shown as a list filtered by a group spinner. Confirming a row in a
 * dialog stores its kode, nominal and harga, then resends the same request with confirm "1". Both
 * rounds go through proses and come back to onResponse, which updates the balance shown on the
 * home screen and branches on status and confirm. Refresh clears the chosen product and brings
 * back the input form, and the contacts button fills the number from a picked contact.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pulsa;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, spinner, response and error listener, so replies from both rounds
 * arrive in the same onResponse and are told apart only by the confirm field.
 */
public class activities_pulsa extends activities_master implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, Response.Listener,Response.ErrorListener{

    private LinearLayout           background, linearInput;
    private Toolbar                toolbar;
    private TextView               toolbarTitle;

    /**
     * Hidden in "pulsa" mode; the text of its checked button is sent as "jenis".
     */
    private RadioGroup ojek;
    private EditText   etNumber, etPin;
    private Button     btnKontak, btnProses, btnRefresh;

    private FrameLayout frameSpinner;
    private Spinner     spinnerGroup;

    private ListView listViewProduk;

    /**
     * kode, nominal and harga stay null until a product is confirmed and are set back to null by
     * btnRefresh; confirm is "0" for the listing round and "1" for the purchase round.
     */
    private String title, system_menu, input, description, descriptionUpdate, kode, nominal,harga, confirm;

    /**
     * Rebuilt from respdata on each listing reply, in server order, and handed to the list
     * adapter.
     */
    private List<JSONObject> dataObject;
    /**
     * Spinner labels: index 0 is the placeholder "Pilih Produk", then the group names, so a
     * spinner position indexes this list directly.
     */
    private List<String>     group          = new ArrayList<>();

    private adapter_activities_pulsa adapterActivitiesPulsa;

    private RequestVolley  requestVolley;
    private message_alert  messageAlert;
    private Loading loading;

    private String tag  = "activities_pulsa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa);
        // Order matters: getInformation fills title and system_menu before objectDeclaration reads
        // them, and objectStylish and objectAction use the views found in objectDeclaration.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation(){
        Intent intent = getIntent();
        // system_menu is later compared with equals without a null check, so the launching intent
        // must carry "systemMenu".
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration(){
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearInput = (LinearLayout) findViewById(R.id.linearInput);
        ojek = (RadioGroup) findViewById(R.id.ojek);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPin = (EditText) findViewById(R.id.etPin);
        btnKontak = (Button) findViewById(R.id.btnKontak);
        btnProses = (Button) findViewById(R.id.btnProses);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);

        frameSpinner = (FrameLayout) findViewById(R.id.frameSpinner);
        spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
        listViewProduk = (ListView) findViewById(R.id.respData);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation start inset as both the start and the end inset.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();}
        });
        toolbarTitle.setText(title);

        // In "pulsa" mode the radio group is hidden, and proses writes input into the checked
        // button's text, so "jenis" then carries the same value as "type".
        if(system_menu.equals("pulsa")){
            ojek.setVisibility(View.GONE);
        }

        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // The keyboard is forced open on entry; onResponse hides it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void objectStylish(){

        // Status bar colour and toolbar elevation need API 21, so older devices keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        // setBackground needs API 16; older devices get the same drawables through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The background is taken from a static view of activities_home.
            background.setBackground(activities_home.frameBackground.getBackground());

            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak,30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses,30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh,30, Color3D, ColorPressed, ColorDefault));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction(){
        btnKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        spinnerGroup.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; views without a case are ignored.
        switch (v.getId()){
            case R.id.btnKontak:
                btnKontak();
                break;

            case R.id.btnProses:
                btnProses();
                break;

            case R.id.btnRefresh:
                btnRefresh();
                break;
        }
    }

    private void btnKontak(){
        // On Android 6 and later, a missing permission only triggers the request, and the picker
        // does not open on that tap; onRequestPermissionsResult does not open it either, so the
        // user taps again after granting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }else{
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        }else{
            // Below Android 6 the permission is granted at install, so the picker opens at once.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the contact picker started in btnKontak.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    // A null projection returns every column of the picked phone row, and only the
                    // first row is read.
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(Phone.NUMBER);
                        String number = cursor.getString(columnIndex);
                        // Strip formatting and turn the 62 country prefix into a leading 0
                        number = number.replace(" ", "").replace("-", "").replace("+","").replaceFirst("^62","0").replace("(","").replace(")","");
                        etNumber.setText(number);
                    }

                    // The cursor is closed even when moveToFirst found no row.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                break;
            default:
                break;
        }
    }

    private void btnProses(){
        // Checks the number first and then the pin, and marks only the first empty field with an
        // error.
        if(etNumber.getText().toString().equals("")){
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        }else if(etPin.getText().toString().equals("")){
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        }else{
            // Pressing the button always starts with the listing round.
            confirm = "0";
            proses();
        }
    }

    private void proses(){
        // The loading view is hidden again in onResponse or onErrorResponse.
        loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            // The group needs a checked button, because its text is read for "jenis" below.
            int jenisSelected = ojek.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) findViewById(jenisSelected);

            if (system_menu.equals("pulsa")) {
                radioButton.setText(input);
            }

            // The request id depends only on the mode: "pulsa" or any other value.
            request.put("id", (system_menu.equals("pulsa") ? "40001" : "40005"));
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", radioButton.getText().toString());
            request.put("confirm", confirm);
            request.put("number", etNumber.getText().toString());
            request.put("pin", etPin.getText().toString());
            // JSONObject.put with a null value removes the key, so kode, nominal and harga are
            // left out of the first-round request while they are null.
            request.put("kode", kode);
            request.put("nominal", nominal);
            request.put("harga", harga);
            request.put("token", customSharedPreferences.getPreferences("token"));

            // Both the reply and the error come back to this activity's listener methods.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    private void btnRefresh(){
        // Clears the chosen product so that the next proses starts a fresh listing, then brings
        // back the form and hides the list and spinner.
        kode = nominal = harga = null;
        etNumber.setText("");
        // Any edit to the pin is replaced by the stored pin.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        linearInput.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
        listViewProduk.setAdapter(null);
        frameSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Filters only once a list is shown; position 0 passes the placeholder text "Pilih Produk"
        // to the filter.
        if(listViewProduk.getAdapter() != null){
            adapterActivitiesPulsa.getFilter().filter(group.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onResponse(Object response) {
        // Hides the keyboard that objectDeclaration forced open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            // A present, non-null saldo is saved and shown with the "Rp. " prefix on the two home
            // balance views before the status is read, so it updates even for status "0".
            if(!dataResponse.isNull("saldo")){
                customSharedPreferences.setPreferences("saldo", dataResponse.getString("saldo"));
                activities_home.tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
                activities_home.tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
            }

            // Status "0" shows a message, preferring "info" over "msg"; any status other than "0"
            // or "1" shows nothing, and the loading view is already hidden.
            switch (dataResponse.getString("status")) {
                case "0":
                    String info = (dataResponse.isNull("info"))?dataResponse.getString("msg"):dataResponse.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // Both rounds share this listener, so confirm, which was set before the
                    // request was sent, tells which round this reply answers.
                    if (confirm.equals("0")) {
                        confirmation_0(dataResponse);
                    } else {
                        confirmation_1(dataResponse);
                    }
                    break;
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * The view's tag must hold a JSON object as text containing every key plus kode, nominal and
     * harga.
     */
    public void confirmation(final String[] keys, View v){
        try {
            final JSONObject confirmation = new JSONObject(v.getTag().toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Konfirmasi");
            String messageConfirmation = "Topup produk yang terpilih untuk " + etNumber.getText().toString() + " ?\n\n";
            for(int i=0; i < keys.length; i++){
                // Each key is capitalised as a label, so key "harga" with value "10500" adds the
                // line "Harga : 10500".
                messageConfirmation += keys[i].substring(0, 1).toUpperCase() + keys[i].substring(1).toLowerCase() + " : " + confirmation.getString(keys[i]) + "\n";
            }
            builder.setMessage(messageConfirmation);
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            // Confirming stores the row's product fields and sends the second round with confirm
            // "1".
            builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        kode = confirmation.getString("kode");
                        nominal = confirmation.getString("nominal");
                        harga = confirmation.getString("harga");
                        confirm = "1";
                        proses();
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                    }
                }
            });
            final AlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so it ends only through one of its two
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    private void confirmation_0(final JSONObject response){
        try {
            // split takes a regex, so the pipe is escaped: "nominal|harga" gives ["nominal",
            // "harga"], used both for the adapter and for the confirmation text.
            String[] keys = response.getString("keys").split("\\|");
            dataObject = new ArrayList<>();

            // The placeholder is added first, so group is never empty inside the loop.
            group.clear();
            group.add("Pilih Produk");
            JSONArray respdata = response.getJSONArray("respdata");
            for (int i = 0; i < respdata.length(); i++) {
                JSONObject sub_respdata = respdata.getJSONObject(i);

                if (group.size() == 0) {
                    group.add(sub_respdata.getString("group"));
                } else {
                    // A group is added only when it differs from the last entry, so the rows A, A,
                    // B, A give Pilih Produk, A, B, A.
                    if (!sub_respdata.getString("group").equals(group.get(group.size() - 1))) {
                        group.add(sub_respdata.getString("group"));
                    }
                }

                dataObject.add(sub_respdata);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, group);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

            spinnerGroup.setAdapter(arrayAdapter);
            frameSpinner.setVisibility(View.VISIBLE);

            // With no rows, the list is cleared but the input form stays visible, and the spinner
            // shows only the placeholder.
            if(dataObject.size() == 0){
                listViewProduk.setAdapter(null);
            }else{
                // With rows, the form is swapped for the refresh button and the list.
                linearInput.setVisibility(View.GONE);
                btnRefresh.setVisibility(View.VISIBLE);
                adapterActivitiesPulsa = new adapter_activities_pulsa(keys, dataObject, this);
                listViewProduk.setAdapter(adapterActivitiesPulsa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_1(final JSONObject response){
        try {
            // Pipes become line breaks, so "A|B" shows and prints as two lines; message is final
            // so the print listener can use it after this method returns.
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
            // The negative button only leaves the screen; the positive one tries to print first
            // and then leaves.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_pulsa.this);
                }
            });

            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Prints only when the shared serial connection exists and is connected;
                    // otherwise a centred toast is shown, and the screen returns to the menu in
                    // both cases.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(message);
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_pulsa.this);
                }
            });

            // Resets the form while the dialog is still open, so the stored product is cleared
            // before the user picks a button.
            btnRefresh();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network error gets the same generic message, whatever its cause.
        loading.hideLoading();
        messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),"Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut","","OK","center",drawables[0],drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {messageAlert.alertDialog.dismiss();}
        });
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish so that the exit uses the home animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The prompt appears only when permission is denied and no rationale may be shown,
                // that is, when asking again would not show the system dialog; an empty result
                // means the request was cancelled.
                if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0])) {
                    // Nothing to do: granted, cancelled, or the user can still be asked again
                }else{
                    Message message = new Message(this);
                    // The positive button opens this app's details page in the system settings,
                    // where the permission can be turned on.
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied","Konfirmasi","Ijin dibutuhkan untuk membaca kontak","Jangan","Iya","left",drawables[0],drawables[1]);
                }
                return;
        }
    }
}
