/*
 * Receives Stripe Terminal status callbacks for a HomeActivity and logs each change. When the
 * connection drops to NOT_CONNECTED and autoReconnect is on, it schedules a reconnect task after 2
 * seconds. Any other status, or a drop while autoReconnect is off, cancels the pending reconnect.
 */
package app.actions;

import android.os.Handler;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;

public final class TerminalStatusListener implements TerminalListener {
    public final HomeActivity activity;

    public TerminalStatusListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onConnectionStatusChange(ConnectionStatus status) {
        // Calls the interface's default behaviour before the app's own handling.
        TerminalListener.super.onConnectionStatusChange(status);
        System.out.println("Connection status changed: " + status);
        HomeActivity activity = this.activity;
        Handler handler = activity.reconnectHandler;
        if (activity.autoReconnect && status == ConnectionStatus.NOT_CONNECTED) {
            TaskRunnable reconnectAction = new TaskRunnable(this, 4);
            // Kept on the activity, so a later status change can cancel it before it runs.
            activity.reconnectRunnable = reconnectAction;
            handler.postDelayed(reconnectAction, 2000L);
            return;
        }
        // removeCallbacks does nothing if the task has already run; the stored reference is left
        // in place.
        TaskRunnable pendingAction = activity.reconnectRunnable;
        if (pendingAction != null) {
            handler.removeCallbacks(pendingAction);
        }
    }

    @Override
    public final void onPaymentStatusChange(PaymentStatus status) {
        TerminalListener.super.onPaymentStatusChange(status);
        System.out.println("Payment status changed: " + status);
    }
}
