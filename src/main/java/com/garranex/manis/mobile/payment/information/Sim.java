package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** From Android 5.1: puts the active SIM subscriptions (carrier, number) into a request. */
public class Sim {
    public Sim(Context context, JSONObject request) throws JSONException {
        JSONArray sims = new JSONArray();
        List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        if (subscriptions != null) {
            for (SubscriptionInfo info : subscriptions) {
                JSONObject sim = new JSONObject();
                sim.put("carrier", String.valueOf(info.getCarrierName()));
                sim.put("number", info.getNumber());
                sims.put(sim);
            }
        }
        request.put("sim", sims);
    }
}
