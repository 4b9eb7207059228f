/*
 * Both buttons first find the CafeSelect through the listener kept in the outer task, then dismiss
 * the dialog. Upload blocks touch and runs on a worker thread; skip runs on the main thread,
 * clearing the local tables before it opens the store.
 */
package app.actions;

import android.view.WindowManager;
import android.content.DialogInterface;

import app.tasks.BackgroundTask;

import com.talbeza.cafePOS.Main.CafeSelect;

/**
 * Buttons of the "upload local data" prompt (app.tasks.BackgroundTask 1). Mode 1 uploads the local
 * store in a background thread (TaskRunnable 1); mode 0 skips: the local data is cleared and the
 * empty server store opens.
 */
public final class UploadDialogListener implements DialogInterface.OnClickListener {
    public final BackgroundTask task;
    public final int mode;

    public UploadDialogListener(BackgroundTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The chain has two levels: this task's first slot holds another BackgroundTask, and that
        // task's first slot holds the store button listener.
        ReceiptClickListener listener = (ReceiptClickListener) ((BackgroundTask) this.task.first).first;
        CafeSelect activity = (CafeSelect) listener.activity;
        dialog.dismiss();
        if (this.mode == 1) {
            // TaskRunnable 0 clears it when the upload has run.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread(new TaskRunnable(this, 1)).start();
            return;
        }
        activity.dbHelper.clearTables();
        // The store opens for the user kept in previousName, together with the task's second
        // value.
        CafeSelect.openStore(activity, (String) listener.previousName, (String) this.task.second);
    }
}
