/*
 * Runs on the UI thread with the DelayedRunnable and a result kind. task.target must be the
 * FreeTrialClickListener that started it, since run casts it to get the FreeTrial.
 */
package loginflow;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.R;

import app.receipts.DelayedRunnable;

/** Results of DelayedRunnable 20 on the UI thread: 0 and 1, the trial started; 2, it could not be asked for. */
public final class FreeTrialRunnable implements Runnable {

    public final DelayedRunnable task;
    public final int kind;

    public FreeTrialRunnable(DelayedRunnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FreeTrial trial = ((FreeTrialClickListener) task.target).trial;
        switch (kind) {
            case 0:
            case 1:
                // Success leaves the loading view showing.
                Toast.makeText(trial.getApplicationContext(), trial.getString(R.string.trial_started), Toast.LENGTH_SHORT).show();
                return;
            default:
                // Only this branch hides the loading view, which gives the screen back for another
                // try.
                trial.loadingView.setVisibility(View.GONE);
                Toast.makeText(trial.getApplicationContext(), trial.getString(R.string.error_connect_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
