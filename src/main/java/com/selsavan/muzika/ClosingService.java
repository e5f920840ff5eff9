/*
 * Service with no binding whose only work is in onTaskRemoved. START_NOT_STICKY means the system
 * does not recreate it after killing it, so it exists only while it has been started.
 */
package com.selsavan.muzika;

// Started by Main2Activity; when the app is swiped from recents it pauses the player and
// removes the player notification (id 100).

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ClosingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Main2Activity.pause2();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(100);
        stopSelf();
    }
}
