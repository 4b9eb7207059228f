/*
 * Runs on the UI thread when TableStatusUpdater finds a table whose tint no longer matches its
 * open orders. It shows the progress bar, clears the imageDown image and, one second later, runs a
 * TaskRunnable for this object: code 20 in mode 0 (order on a green table), 21 otherwise (none on
 * a red table).
 */
package app.orders;

import android.os.Handler;
import android.view.View;

import app.actions.TaskRunnable;
import app.pos.DraggableFab;

public final class TableColorUpdate implements Runnable {

    public final int mode;

    public final TableStatusUpdater updater;

    public final DraggableFab tableView;

    public final String tableId;

    public final boolean completed;

    public TableColorUpdate(TableStatusUpdater updater, DraggableFab tableView, String tableId, boolean completed, int mode) {
        this.mode = mode;
        this.updater = updater;
        this.tableView = tableView;
        this.tableId = tableId;
        this.completed = completed;
    }

    @Override
    public void run() {
        TableSelectionFragment f = updater.fragment;
        switch (mode) {
            case 0:
                try {
                    f.progressBar.setVisibility(View.VISIBLE);
                    f.imageDown.setImageDrawable(null);
                    // Handler() binds to the calling thread's Looper, here the UI thread.
                    new Handler().postDelayed(new TaskRunnable(this, 20), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                f.progressBar.setVisibility(View.VISIBLE);
                f.imageDown.setImageDrawable(null);
                new Handler().postDelayed(new TaskRunnable(this, 21), 1000);
                break;
        }
    }
}
