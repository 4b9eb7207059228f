/*
 * onInitResult is called with the outcome of the setup. It posts to the main looper either
 * PaymentSetupRunnable mode 0, which carries this holder, or the activity's finishReaderSearch.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;

import app.actions.PaymentSetupRunnable;

import com.talbeza.cafePOS.Main.HomeActivity;

/**
 * Hands the outcome of the terminal setup (initialization or a fresh connection token) back to
 * the activity that asked for it. The setup runs off the main thread, so the next step is posted
 * to the main looper: reader discovery when it worked, else the search ends.
 */
public final class ActivityHolder {
    public final Object owner;

    public ActivityHolder(Object owner) {
        this.owner = owner;
    }

    public void onInitResult(boolean ok) {
        // owner must be a HomeActivity; the cast happens before posting, whether the setup worked
        // or not.
        HomeActivity activity = (HomeActivity) this.owner;
        new Handler(Looper.getMainLooper()).post(ok ? new PaymentSetupRunnable(true, 0, this) : activity::finishReaderSearch);
    }
}
