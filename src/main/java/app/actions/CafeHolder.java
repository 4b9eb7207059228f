/*
 * Runs on the main thread once a cafe has been added. It reaches the CafeSelect activity through
 * the dialog's owner chain, then either adds a new store button wired to the confirm listener or
 * shows an error toast.
 */
package app.actions;

import android.widget.Button;
import android.widget.Toast;

import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.R;

/**
 * Main-thread end of adding a cafe (BackgroundTask 0): mode 0 adds the new store button to
 * CafeSelect, any other mode reports that the store could not be added.
 */
public final class CafeHolder implements Runnable {
    public final BackgroundTask dialog;
    public final int mode;

    public CafeHolder(BackgroundTask dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The task's owner must be a DialogClickListener2 whose target is an AddCafeClickListener;
        // any other owner throws ClassCastException here.
        AddCafeClickListener listener = (AddCafeClickListener) ((DialogClickListener2) this.dialog.owner).target;
        CafeSelect activity = listener.activity;
        if (this.mode != 0) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_inserting_new_cafe), Toast.LENGTH_SHORT).show();
            return;
        }
        Button button = new Button(activity);
        // The label must start with STORE_PREFIX, because ReceiptClickListener cuts exactly those
        // characters off to get the store name back.
        button.setText(ReceiptClickListener.STORE_PREFIX + this.dialog.argument);
        button.setOnClickListener(listener.confirmListener);
        activity.tableButtons.add(button);
        new app.tasks.BackgroundTask(4, this, button).run();
    }
}
