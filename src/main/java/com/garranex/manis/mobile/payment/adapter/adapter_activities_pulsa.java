package com.garranex.manis.mobile.payment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_pulsa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product list of a purchase screen. A row shows the value of each key; a tap asks the screen
 * to confirm that product. The filter keeps the products of one group, "Pilih Produk" keeps all.
 */
public class adapter_activities_pulsa extends BaseAdapter implements Filterable {
    private String[] keys;
    private List<JSONObject> products;
    private List<JSONObject> shown;
    private activities_pulsa activity;

    public adapter_activities_pulsa(String[] keys, List<JSONObject> products, activities_pulsa activity) {
        this.keys = keys;
        this.products = products;
        this.shown = products;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int i) {
        return shown.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView row = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        JSONObject product = shown.get(i);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) text.append("  |  ");
            text.append(product.optString(key));
        }
        row.setText(text);
        row.setTag(product.toString());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.confirmation(keys, v);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence group) {
                List<JSONObject> kept = new ArrayList<>();
                for (JSONObject product : products) {
                    try {
                        if (group.toString().equals("Pilih Produk") || product.getString("group").equals(group.toString())) {
                            kept.add(product);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence group, FilterResults results) {
                shown = (List<JSONObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
