// Stand-in for Firebase Cloud Messaging's service (not served by any registry): a start intent's extras arrive as a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            System.out.println("[firebase] message " + message.getData());
            onMessageReceived(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
        System.out.println("[firebase] onNewToken " + token);
    }
}
