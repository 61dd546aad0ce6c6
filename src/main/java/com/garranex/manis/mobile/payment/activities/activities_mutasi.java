/*
 * Lets the user pick a start and an end date, posts a request for that range with the login
 * details held by activities_home, and draws the returned JSON headers and rows as a scrollable,
 * striped table. onCreate reads the intent extras, binds the views, applies the theme colours that
 * activities_master loaded, then wires the three buttons to onClick. The text of each date button
 * doubles as the stored date in yyyy-MM-dd form; it is read back when the picker opens and when
 * the request is built. Replies arrive in onResponse or onErrorResponse, which hide the loading
 * indicator and then show a dialog or call buildTable.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, response and error listener, so one onClick and one pair of
 * server callbacks serve the whole screen.
 */
public class activities_mutasi extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * These private fields, like loading, requestVolley and messageAlert below, hide the static
     * ones of the same names in activities_master; code in this class uses the instances built by
     * its own objectDeclaration.
     */
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private DatePickerDialog datePickerDialog;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Button btnTglAwal, btnTglAkhir, btnProses;
    private FrameLayout frameMutasi;
    private LinearLayout background;

    private Loading loading;
    private RequestVolley requestVolley;
    private message_alert messageAlert;

    /**
     * Sent with each request and checked again in onResponse before a table is built.
     */
    private String confirm;
    private String tag = "activities_billing";
    private String system_menu, input, title, description, descriptionUpdate;
    /**
     * Assigned by createTableLayout and read afterwards by buildTable and by the row click
     * handlers.
     */
    private JSONArray rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs activities_master's setup first, so the theme colours and typeface exist before
        // objectStylish uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_mutasi);

        // Order matters: objectDeclaration sets the toolbar title from the extras, and
        // objectStylish needs the views that objectDeclaration binds.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        // getStringExtra returns null for any extra that was not supplied; input is later sent as
        // both "type" and "jenis".
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnTglAwal = (Button) findViewById(R.id.btnTglAwal);
        btnTglAkhir = (Button) findViewById(R.id.btnTglAkhir);
        btnProses = (Button) findViewById(R.id.btnProses);
        frameMutasi = (FrameLayout) findViewById(R.id.frameMutasi);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both start and end insets are set to the navigation start inset, so the title area is
        // padded evenly on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        defaultTanggal();
    }

    private void defaultTanggal() {
        Calendar calendar = Calendar.getInstance();
        String tahun = String.valueOf(calendar.get(Calendar.YEAR));
        // Zero-pads by prefixing "0" and keeping the last two characters: month 3 gives "03",
        // month 12 gives "012" and then "12"; the day is handled the same way.
        String bulan = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
        bulan = bulan.substring((bulan.length() - 2), bulan.length());
        String tanggal = "0" + String.valueOf(calendar.get(Calendar.DATE));
        tanggal = tanggal.substring((tanggal.length() - 2), tanggal.length());
        String defTgl = tahun + "-" + bulan + "-" + tanggal;
        btnTglAwal.setText(defTgl);
        btnTglAkhir.setText(defTgl);
    }

    private void objectStylish() {
        // Status bar colour and elevation need Lollipop or later; older devices keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5.0F);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the home screen's background, so activities_home.frameBackground must already
            // be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnTglAwal.setBackground(customDrawable.ButtonDrawable(btnTglAwal, 30, Color3D, ColorPressed, ColorDefault));
            btnTglAkhir.setBackground(customDrawable.ButtonDrawable(btnTglAkhir, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnTglAwal.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTglAwal, 30, Color3D, ColorPressed, ColorDefault));
            btnTglAkhir.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTglAkhir, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        btnTglAwal.setTypeface(typeface);
        btnTglAkhir.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        btnTglAwal.setOnClickListener(this);
        btnTglAkhir.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTglAwal:
                btnTanggal(true);
                break;

            case R.id.btnTglAkhir:
                btnTanggal(false);
                break;

            case R.id.btnProses:
                btnProses();
                break;
        }
    }

    /**
     * Opens the picker at the date currently shown on the chosen button and writes the picked date
     * back to that button only.
     */
    private void btnTanggal(final boolean start) {
        Calendar calendar = Calendar.getInstance();
        String[] date;
        if (start) {
            date = btnTglAwal.getText().toString().split("\\-");
        } else {
            date = btnTglAkhir.getText().toString().split("\\-");
        }
        // the button text holds a 1-based month, Calendar expects a 0-based one
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is 0-based like Calendar's, so it is passed on unchanged;
                // formatting turns it back into the 1-based two-digit text, e.g. picker month 2
                // shows as "03".
                newDate.set(year, monthOfYear, dayOfMonth);
                if (start) {
                    btnTglAwal.setText(simpleDateFormat.format(newDate.getTime()));
                } else {
                    btnTglAkhir.setText(simpleDateFormat.format(newDate.getTime()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        datePickerDialog.show();
    }

    private void btnProses() {
        // Always "0" from this button, so a successful reply always leads to buildTable.
        confirm = "0";
        proses();
    }

    public void proses() {
        // Shown before the request is built and hidden in whichever callback the reply reaches.
        loading.showLoading("Sedang diproses...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "1000212");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", input);
            request.put("confirm", confirm);
            request.put("tgl_mut_1", btnTglAwal.getText().toString());
            request.put("tgl_mut_2", btnTglAkhir.getText().toString());
            // The token comes from preferences, while the username and password come from
            // activities_home's static fields.
            request.put("token", customSharedPreferences.getPreferences("token"));

            // Posts to activities_home.ServerURL with this activity as both success and error
            // listener.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        Log.d(tag, response.toString());
        // Hidden before parsing so the indicator goes away even when the reply is not valid JSON.
        loading.hideLoading();

        try {
            JSONObject dataResponse = new JSONObject(response.toString());

            // Status values other than "0" and "1" produce no dialog and no table.
            switch (dataResponse.getString("status")) {

                case "0":
                    // isNull is true for a missing key or a JSON null, so "msg" is used only when
                    // "info" is absent or null.
                    String msg = dataResponse.isNull("info") ? dataResponse.getString("msg") : dataResponse.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;

                case "1":
                    if (confirm.equals("0")) {
                        buildTable(response.toString());
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * createTableLayout must run before rows.length() is checked, because it is what assigns rows
     * for this reply.
     */
    protected void buildTable(String response) {
        ScrollView scrollView = new ScrollView(getApplicationContext());
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getApplicationContext());
        TableLayout tableLayout = createTableLayout(response);
        horizontalScrollView.addView(tableLayout);
        scrollView.addView(horizontalScrollView);

        // Clears any earlier table so a new search replaces it rather than stacking below it.
        frameMutasi.removeAllViews();
        // With no data rows a dialog appears instead of a table holding only the header.
        if (rows.length() != 0) {
            frameMutasi.addView(scrollView);
        } else {
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Data mutasi kosong", "", "OK", "center", drawables[0], drawables[1]);
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds one TextView per header for each row, with the header row coloured in ColorDefault
     * and data rows below it in response order.
     */
    private TableLayout createTableLayout(String stringResponse) {
        TableLayout tableLayout = new TableLayout(getApplicationContext());
        tableLayout.setBackgroundColor(Color.BLACK);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();

        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        // One-pixel margins around each cell let the black table background show through as grid
        // lines.
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight=1;

        try {
            JSONObject response = new JSONObject(stringResponse);
            JSONArray headers = response.getJSONArray("headers");
            rows = response.getJSONArray("rows");

            // row 0 is the header row, data rows follow
            for (int intRow=0; intRow<=rows.length(); intRow++) {
                // The bound is inclusive, so 3 data rows give 4 table rows, with rows entry i
                // drawn at table row i + 1.
                TableRow tableRow = new TableRow(getApplicationContext());
                for (int intCol=0; intCol<headers.length(); intCol++) {
                    TextView textView = new TextView(getApplicationContext());
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(5,9,5,9);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView.setTypeface(typeface);
                    textView.setTextColor(Color.BLACK);

                    if (intRow==0) {
                        textView.setText(headers.getString(intCol));
                        textView.setBackgroundColor(Color.parseColor(ColorDefault));
                        textView.setTextColor(Color.WHITE);
                    } else {
                        // Each cell is looked up in its row object by the header text, so every
                        // row must hold a key for every header.
                        textView.setText(rows.getJSONObject(intRow-1).getString(headers.getString(intCol)));
                    }

                    // Stripes even data rows: table rows 2 and 4 are tinted, rows 1 and 3 stay
                    // white.
                    if ((intRow % 2 == 0) && (intRow != 0)) {
                        textView.setBackgroundColor(Color.parseColor("#A9B7C6"));
                    }

                    tableRow.addView(textView, tableRowParams);
                }

                // Maps the table row back to its index in rows; tapping a row shows that row's
                // JSON in a short toast.
                final int rowHelper = intRow-1;
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(getApplicationContext(), rows.getJSONObject(rowHelper).toString(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                tableLayout.addView(tableRow, tableLayoutParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tableLayout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and plays the home transition animations in place of the default
        // ones.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
