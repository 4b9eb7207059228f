/*
 * Applies a KDS toggle reply on the UI thread after KdsUploadTask posts it. It ends the loading
 * state first. It then either records the new state locally and starts or stops the order polling
 * service, or restores the switch and reports an error. Only the exact reply "Success" counts; any
 * other text takes the error path, including the empty string posted after a network exception.
 */
package app.torratix;

import android.view.View;
import android.view.WindowManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.Main.OrderPollingService;

import androidx.core.app.ActivityCompat;

import app.holder.PermissionHelper;

import app.pos.PosDatabase;

public final class KdsResultTask implements Runnable {

    public final TorraTixFragment fragment;
    public final String response;
    public final PermissionHelper settings;
    public final boolean enabled;
    public final String userEmail;

    public KdsResultTask(
            TorraTixFragment fragment,
            String response,
            PermissionHelper settings,
            boolean enabled,
            String userEmail) {
        this.fragment = fragment;
        this.response = response;
        this.settings = settings;
        this.enabled = enabled;
        this.userEmail = userEmail;
    }

    @Override
    public void run() {
        // Undoes the loading state set by the click; clearing FLAG_NOT_TOUCHABLE lets touches
        // through again.
        fragment.progressBar.setVisibility(View.GONE);

        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Example: a toggle to on with reply "Success" replaces the store's kds row with enabled 1
        // and starts the service, while reply "" sets the switch back to off.
        if ("Success".equals(response)) {
            PosDatabase database = fragment.database;
            String[] whereArgs = {settings.getStoreName()};
            try {
                SQLiteDatabase db = database.db;
                if (db != null && db.isOpen()) {
                    // The store's old rows are removed first, so the insert replaces its previous
                    // state rather than adding to it.
                    database.db.delete("kds", "store = ?", whereArgs);
                }
            } catch (Error ignored) {
                // a failed delete is ignored
            }
            fragment.database.insertRow("kds", new Object[] {
                enabled ? 1 : 0,
                settings.getStoreName()
            });

            String string = enabled ? "Enabled" : "Disabled";
            Toast.makeText(
                            fragment.getActivity(),
                            "KDS ".concat(string),
                            Toast.LENGTH_SHORT)
                    .show();
            if (enabled) {
                if (Build.VERSION.SDK_INT >= 33) {
                    // A result other than 0 (PERMISSION_GRANTED) means notifications are not yet
                    // allowed. The request uses code 4, and the service is started without waiting
                    // for an answer.
                    if (ContextCompat.checkSelfPermission(
                            fragment.getActivity(),
                            "android.permission.POST_NOTIFICATIONS")
                            != 0) {
                        String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
                        ActivityCompat.requestPermissions(fragment.getActivity(), strArr, 4);
                    }
                }
                // Email, user name and store name are passed to the service as extras.
                Intent intent = new Intent(fragment.getActivity(), OrderPollingService.class);
                intent.putExtra("email", userEmail);
                intent.putExtra("userName", settings.getUsername());
                intent.putExtra("store", settings.getStoreName());
                fragment.getActivity().startForegroundService(intent);
            } else {
                fragment.getActivity()
                        .stopService(new Intent(fragment.getActivity(), OrderPollingService.class));
            }
        } else {
            // enabled is the state the user clicked to, so this puts back the state from before
            // the click.
            fragment.kdsSwitch.setChecked(!enabled);
            Toast.makeText(fragment.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
        }
    }
}
