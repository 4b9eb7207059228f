// Stand-in for Google Play services location (LocationServices), written from the app's callers; see README.
package com.google.android.gms.location;

import android.app.Activity;

/** Entry point of the location service. */
public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity.getApplicationContext());
    }
}
