/*
 * Shows one short unknown-error toast on the HomeActivity whenever it runs; mode is stored but
 * does not change the message.
 */
package app.actions;

import android.widget.Toast;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

/**
 * Main-thread toast posted by AccountRunnable(0) when the server does not know the account.
 */
public final class WalletButToast2 implements Runnable {
    public final HomeActivity activity;
    public final int mode;

    public WalletButToast2(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
    }
}
