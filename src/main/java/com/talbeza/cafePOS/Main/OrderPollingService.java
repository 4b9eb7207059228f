/*
 * A started service, never bound. Each start command puts it in the foreground with a polling
 * notice. The first command that carries an intent builds a PaymentHolder from its extras and
 * posts it to a main-looper Handler. onOrderCompleted turns a finished order into its own
 * notification, and onDestroy takes the poll task off the handler.
 */
package com.talbeza.cafePOS.Main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.actions.PaymentHolder;
import app.actions.PlatformApiCalls;

import com.talbeza.cafePOS.R;

/**
 * Foreground service the kitchen-display switch starts (extras email, userName, store): every
 * POLL_INTERVAL it asks the kitchen display for the user's completed orders and notifies each.
 */
public class OrderPollingService extends Service {
    public static int serviceFlags;
    public static final long POLL_INTERVAL = 10000L;
    public static final String CHANNEL_ID = "kds_orders";

    public Handler handler;
    public PaymentHolder pollTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Notification channels exist only from API 26; creating one that already exists changes
        // nothing, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.kitchen_display), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_time)
                .setContentTitle(getString(R.string.kitchen_display))
                .setContentText(getString(R.string.home_kds_polling))
                .build();
        // 1 is the dataSync foreground service type, which API 29 and up take.
        if (Build.VERSION.SDK_INT >= 29) {
            PlatformApiCalls.startOrderPollingForeground(this, notification);
        } else {
            startForeground(1, notification);
        }
        // Later start commands only refresh the foreground notice, and this guard keeps a second
        // poll task from being created. A null intent starts no polling.
        if (pollTask == null && intent != null) {
            // The main looper means pollTask runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            pollTask = new PaymentHolder(this, intent.getStringExtra("email"), intent.getStringExtra("userName"), intent.getStringExtra("store"));
            handler.post(pollTask);
        }
        // If the system kills the service, it restarts it and delivers the last intent again, so
        // the extras come back.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes any pending post of pollTask, so it does not run again on the main looper
            // after the service is gone.
            handler.removeCallbacks(pollTask);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Tells the user that the kitchen finished an order; one notification per order. */
    public void onOrderCompleted(String id, String tableNumber) {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_check)
                .setContentTitle(getString(R.string.kitchen_display))
                .setContentText(getString(R.string.home_order_ready, id, tableNumber))
                .setAutoCancel(true)
                .build();
        // The id's hash is the notification id: a repeat for the same order replaces its notice,
        // while different orders each get their own.
        getSystemService(NotificationManager.class).notify(id.hashCode(), notification);
    }
}
