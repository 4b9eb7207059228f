/*
 * Dialog button listener that opens the system app details settings screen for this app, where its
 * permissions and other per-app settings can be changed.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talbeza.cafePOS.Main.HomeActivity;

public final class ItemClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final HomeActivity activity;

    /**
     * The id is stored as mode; mode 0 and all other values start the same settings intent.
     */
    public ItemClickListener(final HomeActivity activity, final int id) {
        this.mode = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        var ctx = (Context) this.activity;
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                ((Intent)intent).setData(Uri.fromParts("package", ctx.getPackageName(), null));
                ctx.startActivity(((Intent)intent));
                return;
            }
        }

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        // The intent is started from the activity's own context, so no new-task flag is needed.
        ctx.startActivity(intent);
        return;
    }
}
