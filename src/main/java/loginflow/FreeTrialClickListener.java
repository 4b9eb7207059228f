/*
 * Shows FreeTrial's loading view, then runs DelayedRunnable 20 on a new thread with this listener
 * as its target. FreeTrialRunnable reaches the trial again through that target.
 */
package loginflow;

import android.view.View;

import com.talbeza.cafePOS.LoginRegister.FreeTrial;

import app.receipts.DelayedRunnable;

/** FreeTrial's button: shows the loading view and starts the trial off the UI thread (DelayedRunnable 20). */
public final class FreeTrialClickListener implements View.OnClickListener {

    public final FreeTrial trial;

    public FreeTrialClickListener(FreeTrial trial) {
        this.trial = trial;
    }

    @Override
    public final void onClick(View view) {
        trial.loadingView.setVisibility(View.VISIBLE);
        new Thread(new DelayedRunnable(this, 20)).start();
    }
}
