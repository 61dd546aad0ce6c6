/*
 * Wraps one private SharedPreferences file, given by name, as a store of string values.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.content.SharedPreferences;

/** String preferences of one file; a null value removes the key. */
public class CustomSharedPreferences {
    private SharedPreferences sharedPreferences;

    public CustomSharedPreferences(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPreferences(String key) {
        // Returns null when the key was never set or has been removed.
        return sharedPreferences.getString(key, null);
    }

    public void setPreferences(String key, String value) {
        // A null value removes the key, so a later read also returns null.
        if (value == null) {
            sharedPreferences.edit().remove(key).apply();
        } else {
            // apply changes the value in memory at once and writes it to disk in the background.
            sharedPreferences.edit().putString(key, value).apply();
        }
    }
}
