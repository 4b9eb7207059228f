// Stand-in for Google Play services location (FusedLocationProviderClient), written from the app's callers; see README.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives the device's location from Android's own LocationManager, in place of Play services'
 * fused provider (which needs the Play services app).
 */
public final class FusedLocationProviderClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FusedLocation");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The newest last known location of the enabled providers, or null if none has one. Without a
     * location permission the task fails with the SecurityException that LocationManager throws.
     */
    public Task<Location> getLastLocation() {
        return Tasks.call(EXECUTOR, () -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        });
    }
}
