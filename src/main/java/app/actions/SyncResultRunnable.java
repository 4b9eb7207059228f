/*
 * Reaches the HomeActivity through the task's ClickDispatcher, makes the window touchable again
 * and shows one toast chosen by the result code. It then hands over to HomeActionRunnable for the
 * button countdown.
 */
package app.actions;

import android.view.WindowManager;
import android.widget.Toast;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

/**
 * Main-thread end of the manual sync (TaskRunnable 5): result 0 the tables could not be rebuilt,
 * 1 success, 2 the server refused, 3 a failure. It gives the screen back and starts the sync button
 * animation that re-enables the button.
 */
public final class SyncResultRunnable implements Runnable {
    public final TaskRunnable task;
    public final int result;

    public SyncResultRunnable(TaskRunnable task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        // Two casts: the task's target must be a ClickDispatcher, and the target of that
        // ClickDispatcher must be the HomeActivity.
        HomeActivity activity = (HomeActivity) ((ClickDispatcher) this.task.target).target;
        // FLAG_NOT_TOUCHABLE was set by ClickDispatcher(0) when the sync started.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int message;
        // Any result other than 0, 1 or 2 falls to the internet connection message.
        switch (this.result) {
            case 0:
                message = R.string.error_saving;
                break;
            case 1:
                message = R.string.saved;
                break;
            case 2:
                message = R.string.unknown_error;
                break;
            default:
                message = R.string.error_connect_internet;
        }
        // After the toast, HomeActionRunnable is run directly rather than posted, so the countdown
        // starts within this same main-thread call.
        Toast.makeText(activity.getApplicationContext(), activity.getString(message), Toast.LENGTH_SHORT).show();
        // HomeActionRunnable's default case runs the sync button countdown.
        new HomeActionRunnable(activity, 8).run();
    }
}
