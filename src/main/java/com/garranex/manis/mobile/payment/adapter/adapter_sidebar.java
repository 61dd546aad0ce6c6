package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;

import com.garranex.manis.mobile.payment.activities.activities_master;

import java.util.List;

import org.json.JSONObject;

/** The sidebar's entries: the home menu's rows and routing, in the row layout page_menu_col_2. */
public class adapter_sidebar extends adapter_activities_home {
    public adapter_sidebar(Context context, List<JSONObject> menu) {
        super(context, menu, activities_master.IconCard, activities_master.ColorDefault, "Sidebar", activities_master.customDrawable);
    }
}
