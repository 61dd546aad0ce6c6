/*
 * Registration screen that collects a name, username, password and PIN, checks that none is empty,
 * and sends them as one JSON request through RequestHelper, then shows the server's reply in a
 * dialog. onCreate runs setup in a fixed order: objectDeclaration binds the views and builds the
 * helpers, objectStylish copies colours, typeface and drawables from static members of
 * activities_login, objectAction wires the button, and clearForm empties the fields. Because
 * styling and the request read activities_login's static fields, those fields must be populated
 * before this screen opens. On a success status the form is cleared, and dismissing the dialog
 * closes the screen through onBackPressed.
 */
package com.garranex.manis.mobile.payment.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_register extends AppCompatActivity implements View.OnClickListener{

    /**
     * Progress overlay shown just before the request is sent and hidden in both the success and
     * the error callback.
     */
    private Loading loading;
    /**
     * After showMessage, its positive button and alertDialog fields are read directly, so
     * showMessage has to create them before any listener is attached.
     */
    private message_alert messageAlert;
    private RequestVolley requestVolley;

    private ConstraintLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etName,etUsername,etPassword,etPin;
    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_register);

        // Order matters: objectStylish, objectAction and clearForm all use view fields that
        // objectDeclaration assigns, so calling them first would dereference null.
        objectDeclaration();
        objectStylish();
        objectAction();
        clearForm();
    }

    private void objectDeclaration(){
        requestVolley = new RequestVolley(this);
        loading = new Loading(this);
        messageAlert = new message_alert(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etPin = findViewById(R.id.etPin);
        btnRegister = findViewById(R.id.btnRegister);

        //Toolbar
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Start and end insets both take the navigation-icon inset, so the toolbar's content area
        // is symmetric.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());

        // The toolbar's built-in title is painted transparent, so this separate TextView carries
        // the visible heading, which the dialogs also reuse as their title.
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");
        // The back arrow goes through onBackPressed so it gets the same finish and exit animation
        // as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; with density
     * 2.75, 10 dp gives 27.5 + 0.5 = 28 px and 7 dp gives 19.25 + 0.5, truncated to 19 px.
     */
    private int dpToPixel(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    private void objectStylish(){
        toolbar.setBackgroundColor(Color.parseColor(activities_login.ColorDefault));
        // Status bar colour and elevation exist only from API 21; setElevation takes pixels, so
        // this is 5 px, not 5 dp.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(activities_login.Color3D));
            toolbar.setElevation(5);
        }

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable with
        // the same arguments.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Takes the Drawable object held by the login screen's background view rather than
            // building a new one.
            background.setBackground(activities_login.background.getBackground());
            etName.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etUsername.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPassword.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPin.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
        }
        else{
            background.setBackgroundDrawable(activities_login.background.getBackground());
            etName.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etUsername.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPassword.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
        }

        btnRegister.setBackgroundColor(Color.parseColor(activities_login.ColorDefault));

        toolbarTitle.setTypeface(activities_login.typeface);
        etName.setTypeface(activities_login.typeface);
        etUsername.setTypeface(activities_login.typeface);
        etPassword.setTypeface(activities_login.typeface);
        etPin.setTypeface(activities_login.typeface);

        // Padding order is left, top, right, bottom: 7 dp left, 10 dp top and bottom, and 25 dp on
        // the right.
        etName.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etUsername.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPassword.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

    }
    private void objectAction(){
        btnRegister.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only btnRegister is registered with this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.btnRegister:
                btnRegister();
            break;
        }
    }

    /**
     * Focus is requested first so the error indicator appears on the field the user is sent back
     * to.
     */
    private void showError(EditText editText,String Error){
        editText.requestFocus();
        editText.setError(Error);
    }
    /**
     * Fields are checked top to bottom and only the first empty one gets an error; the check is an
     * exact match with "", so a value of spaces passes.
     */
    private void btnRegister(){
        if(etName.getText().toString().equals("")){
            showError(etName,"Isi nama dahulu");
        }
        else if(etUsername.getText().toString().equals("")){
            showError(etUsername,"Isi username dahulu");
        }
        else if(etPassword.getText().toString().equals("")){
            showError(etPassword,"Isi password dahulu");
        }
        else if(etPin.getText().toString().equals("")){
            showError(etPin,"Isi pin dahulu");
        }
        else{
            loading.showLoading("Mohon tunggu");

            JSONObject request = new JSONObject();
            try {
                // These two fixed values are sent with every registration, ahead of the user's
                // entries.
                request.put("id","8888");
                request.put("register_type","register");
                request.put("reg_name",etName.getText().toString());
                request.put("reg_username",etUsername.getText().toString());
                request.put("reg_password",etPassword.getText().toString());
                request.put("reg_pin",etPin.getText().toString());

                // The text of the login button's tag is passed to RequestHelper.init along with
                // this activity, and sendRequest takes the JSON body plus a success listener and
                // an error listener.
                RequestHelper.init(this,activities_login.btnLogin.getTag().toString()).sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        try {
                            // Keeps the soft keyboard hidden while the result dialog is on screen.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            loading.hideLoading();
                            JSONObject dataResponse = new JSONObject(o.toString());
                            String msg;
                            // isNull is true when "info" is missing or JSON null; then "msg" is
                            // shown, otherwise "info" wins even when both are present.
                            if(dataResponse.isNull("info")){
                                msg = dataResponse.getString("msg");
                            }
                            else{
                                msg = dataResponse.getString("info");
                            }

                            // Status is compared as a string: "0" shows an alert that only
                            // dismisses, "1" shows success; any other value shows no dialog,
                            // though the loading overlay is already hidden.
                            switch (dataResponse.getString("status")){
                                case "0":
                                    messageAlert.showMessage("message_alert",
                                            toolbarTitle.getText().toString(),
                                            msg,
                                            "",
                                            "OK",
                                            "center",
                                            activities_login.btnLogin.getBackground(),
                                            activities_login.btnLogin.getBackground());
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                    break;

                                case "1":
                                    // The form is emptied before the success dialog, so the
                                    // entered credentials are gone whether or not the user
                                    // confirms.
                                    clearForm();
                                    messageAlert.showMessage("message_success",
                                            toolbarTitle.getText().toString(),
                                            msg.replace("|","\r\n"),
                                            "",
                                            "OK",
                                            "center",
                                            activities_login.btnLogin.getBackground(),
                                            activities_login.btnLogin.getBackground());
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                            // Confirming success dismisses the dialog and then
                                            // leaves the screen with the exit animation.
                                            onBackPressed();
                                        }
                                    });
                                    break;

                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or lacks "status" ends here with only
                            // a stack trace; the overlay was already hidden above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or server error the overlay is hidden but no message is
                        // shown to the user.
                        loading.hideLoading();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private void clearForm(){
        etName.setText("");
        etUsername.setText("");
        etPassword.setText("");
        etPin.setText("");
    }
    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition is called right after finish so the custom animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.home_in,R.anim.home_out);
    }
}
