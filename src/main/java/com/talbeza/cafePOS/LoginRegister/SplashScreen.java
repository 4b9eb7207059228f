/*
 * Decides the first screen after launch. The local database is read once on the main thread and
 * closed before any network work starts. The next Intent is built before the worker thread starts,
 * so the version check only chooses between showing the update dialog and starting that Intent.
 * The chosen step is handed back to the UI thread.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.Locale;

import app.pos.ApiHttpClient;
import app.pos.PosDatabase;
import loginflow.SplashMessageRunnable;

/**
 * The launcher. Applies the stored language, asks the backend for the current app version (a newer one shows the
 * update dialog of SplashMessageRunnable), then goes on: with no app_settings row (first run) to Start; with a stored
 * user to Login, which signs in by itself when that user chose to stay logged; else to Start.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        PosDatabase database = new PosDatabase(this);
        ArrayList<String> settings = database.queryColumn("app_settings", "language_code", "", "");
        ArrayList<String> user = database.queryColumn("userData", "*", "", "");
        database.close();
        // An empty result means app_settings has no row yet, and a null first value means a row
        // without a language. Both leave the system locale in place.
        if (!settings.isEmpty() && settings.get(0) != null) {
            applyLanguage(this, settings.get(0));
        }
        Intent next;
        // The userData result must hold at least three values, because the third is the
        // stay-logged flag. A third value of "1" leads to Login with stayLogged true; "0" or any
        // other text gives false.
        if (settings.isEmpty() || user.size() < 3) {
            next = new Intent(this, Start.class);
        } else {
            next = new Intent(this, Login.class);
            next.putExtra("stayLogged", "1".equals(user.get(2)));
        }
        new Thread(() -> {
            String latestVersion = "";
            try {
                // Any exception, such as no network, leaves latestVersion empty. Empty counts as
                // no newer version below, so an offline start always reaches the next screen.
                latestVersion = new ApiHttpClient().postToUrl("https://db-server.example/db-get-app-version.php", "{\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\"}").trim();
            } catch (Exception e) {
                // offline: go on without the version check
            }
            String versionName = "";
            try {
                // If the installed version can't be read it stays empty, and then any non-empty
                // reply without "Error" counts as newer.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            // Versions are compared for equality only, not ordered. A reply of 2.1 against an
            // installed 2.2 also shows the update dialog, and replies containing "Error" are
            // treated like no reply.
            boolean newerVersion = !latestVersion.isEmpty() && !latestVersion.contains("Error") && !latestVersion.equals(versionName);
            // Both outcomes touch views or start activities, so they run on the UI thread. On the
            // update path nothing here starts the next screen or finishes the splash.
            runOnUiThread(newerVersion ? new SplashMessageRunnable(this) : () -> {
                startActivity(next);
                overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                finish();
            });
        }).start();
    }

    /** Sets the app's locale to the stored language code. */
    public static void applyLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        // Locale.setDefault covers JVM-default formatting. Updating both the activity's and the
        // application's Resources makes strings loaded through either context use the new
        // language. Each gets a copy of its own configuration with only the locale changed.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
