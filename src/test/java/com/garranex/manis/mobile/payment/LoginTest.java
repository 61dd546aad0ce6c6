package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherStoresMenuAndOpensThemedLogin() throws Exception {
        activities_login login = start();
        String menu = new CustomSharedPreferences(login, "menu").getPreferences("menu");
        assertNotNull(menu);
        String name = new JSONObject(menu).getJSONObject("server").getString("name");
        assertEquals(name, ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
