// Stand-in for Firebase Installations (the installation-id service), written from the app's callers; see README.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The id of this installation of the app: a random id made on first use and kept in the app's
 * private storage, so it stays the same until the app's data is cleared.
 */
public final class FirebaseInstallations {
    private static final String PREFERENCES = "com.google.firebase.installations";
    private static final String KEY_ID = "fid";
    private static FirebaseInstallations instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FirebaseInstallations");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseInstallations(Context context) {
        this.context = context;
    }

    /** The installations of the default {@link FirebaseApp}, which must have been initialized. */
    public static synchronized FirebaseInstallations getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.context != app.getApplicationContext()) {
            instance = new FirebaseInstallations(app.getApplicationContext());
        }
        return instance;
    }

    /** Reads the id, making and keeping one first if this installation has none yet. */
    public Task<String> getId() {
        return Tasks.call(executor, () -> {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                // The id is kept only in these preferences; Firebase Installations also registers
                // it with its server and gives auth tokens, which this stub never does.
                preferences.edit().putString(KEY_ID, id).commit();
            }
            return id;
        });
    }
}
