/*
 * Handles a dialog button press by mode, casting target to the type that mode expects, so a target
 * that does not match its mode fails with ClassCastException.
 */
package app.actions;

import android.view.WindowManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.printer.ConfigurationFragment;
import app.tasks.BackgroundTask;

/**
 * Dialog button listener; mode picks the target type: 0 closes the Stripe validation dialog of
 * HomeActionRunnable, 2 opens this app's system settings from ConfigurationFragment, 3 declines the
 * payment information dialog of app.tasks.BackgroundTask(24) and gives the screen back.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogPositiveListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 2: {
                ConfigurationFragment fragment = (ConfigurationFragment) this.target;
                // The package: URI built from this app's own package name makes the system open
                // this app's details page rather than a general settings screen.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                fragment.startActivity(intent);
                return;
            }
            case 3: {
                // Here target is the background task, and the first slot of that task holds the
                // configuration screen.
                ConfigurationFragment fragment = (ConfigurationFragment) ((BackgroundTask) this.target).first;
                // FLAG_NOT_TOUCHABLE was set while the activation request ran.
                fragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Passing false tells the configuration screen that the payment setup was not
                // completed.
                fragment.endPaymentSetup(false);
                dialog.dismiss();
                return;
            }
            default:
                // Mode 0 and any mode without its own case only close the dialog and never read
                // target.
                dialog.dismiss();
        }
    }
}
