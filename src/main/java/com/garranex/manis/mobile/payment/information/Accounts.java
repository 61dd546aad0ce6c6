package com.garranex.manis.mobile.payment.information;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts the names of the device's accounts into a request. */
public class Accounts {
    public Accounts(Context context, JSONObject request) throws JSONException {
        JSONArray accounts = new JSONArray();
        for (Account account : AccountManager.get(context).getAccounts()) {
            accounts.put(account.name);
        }
        request.put("accounts", accounts);
    }
}
