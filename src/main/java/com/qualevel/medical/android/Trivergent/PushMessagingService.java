/*
 * Shows a notification for each incoming Firebase push and keeps the device token current.
 * onNewToken stores the token through GlobalVariables.setDeviceToken, and the device-setting calls
 * in AtlasWebServiceUtility read it back as DeviceToken. onMessageReceived puts the whole
 * RemoteMessage on an intent for SplashActivity and wraps that in a PendingIntent. It then
 * registers the channel and posts a notification with fixed title and text. The hash of the
 * message's data map is both the PendingIntent's request code and the notification's ID.
 */
package com.qualevel.medical.android.Trivergent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.qualevel.medical.android.Trivergent.activities.SplashActivity;
import com.qualevel.medical.android.Trivergent.util.GlobalVariables;

/**
 * Receives the pushes for new reports. The token goes to the device-setting calls; a message is
 * shown as a notification whose tap hands it to SplashActivity under "NotificationMessage".
 */
public class PushMessagingService extends FirebaseMessagingService {

    /**
     * Channel creation and the builder both use this ID, so they must stay equal or the
     * notification has no registered channel.
     */
    private static final String CHANNEL_ID = "reports";

    @Override
    public void onNewToken(String token) {
        GlobalVariables.setDeviceToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("NotificationMessage", message);
        // The activity is started from a service context, not from an activity, so it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Messages with equal data get the same request code, and FLAG_UPDATE_CURRENT then swaps
        // in the newer message extra. Messages with different data get PendingIntents of their
        // own.
        PendingIntent tap = PendingIntent.getActivity(this, message.getData().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This runs on every message; re-creating a channel that already exists leaves its
        // settings as they are.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_unread_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_new_report))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        // The ID matches the request code, so a message whose data equals an earlier one replaces
        // that notification instead of adding a second one.
        manager.notify(message.getData().hashCode(), notification);
    }
}
