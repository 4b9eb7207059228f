/*
 * Builds and shows a dialog in AlertDialogTheme with the update title and message. It cannot be
 * cancelled, so its one button, DialogClickListener job 19 with this runnable, is the only way
 * out. Showing a dialog needs the UI thread, so this runnable is posted there.
 */
package loginflow;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.R;

import app.actions.DialogClickListener;

/**
 * Shows SplashScreen's update dialog; its button (DialogClickListener's default action) opens the store page and
 * closes the splash.
 */
public final class SplashMessageRunnable implements Runnable {

    public final SplashScreen splash;

    public SplashMessageRunnable(SplashScreen splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        new MaterialAlertDialogBuilder(splash, R.style.AlertDialogTheme)
                .setTitle(splash.getString(R.string.update_required))
                .setMessage(splash.getString(R.string.update_available))
                .setCancelable(false)
                .setPositiveButton(splash.getString(R.string.update_app), new DialogClickListener(this, 19))
                .show();
    }
}
