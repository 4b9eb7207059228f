// Stand-in for Firebase's FirebaseApp (the default app that Firebase services hang on), written from the app's callers; see README.
package com.google.firebase;

import android.content.Context;

/** The default Firebase app: made once per process from the application context. */
public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app on the first call and returns it on later calls. A process has one
     * application context; a new one (a new application under test) gets a new default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // A new application context replaces the default app in this stub; Firebase keeps and
        // returns the first one.
        if (defaultApp == null || defaultApp.applicationContext != context.getApplicationContext()) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /** The default app; {@link #initializeApp} must have been called. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
