/*
 * Handles each incoming push message in three steps. The six known data fields are inserted as an
 * unread row in the messages table. A notification is posted that opens activities_home with all
 * the data plus the new row id. The same bundle is then sent as a local broadcast whose action is
 * the package name.
 */
package com.garranex.manis.mobile.payment.others;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's push messages: stores each one unread, posts a notification that opens home
 * with the message, and tells the open screens (activities_master's receiver) about it.
 */
public class PushMessagingService extends FirebaseMessagingService {
    /**
     * These are the columns the row gets. Other data keys reach the notification and the broadcast
     * but are not stored.
     */
    private static final String[] FIELDS = {"type", "title", "message", "align", "service", "saldo"};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        ContentValues values = new ContentValues();
        // A field missing from the data is stored as null.
        for (String field : FIELDS) {
            values.put(field, data.get(field));
        }
        // insert returns the new rowid, or -1 if the insert fails. That value is used below as
        // message_id, request code and notification id.
        long id = new Database(this).getWritableDatabase().insert("messages", null, values);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString("message_id", String.valueOf(id));

        Intent intent = new Intent(this, activities_home.class);
        intent.putExtras(bundle);
        // CLEAR_TOP reuses an open activities_home by finishing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A different request code for each row keeps each notification's PendingIntent separate.
        // FLAG_UPDATE_CURRENT replaces the extras when the code matches.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, the same id the builder is given. Creating a
            // channel that already exists keeps that channel.
            notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Each "|" becomes a line break, so "Saldo masuk|Rp 5.000" shows as two lines.
        String message = data.get("message") == null ? "" : data.get("message").replace("|", "\n");
        notificationManager.notify((int) id, new NotificationCompat.Builder(this, getPackageName())
                .setSmallIcon(R.mipmap.notification)
                .setContentTitle(data.get("title"))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());

        // Only receivers registered with LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName()).putExtra("data", bundle));
    }
}
