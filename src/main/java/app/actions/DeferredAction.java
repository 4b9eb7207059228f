/*
 * Runs one of two delayed steps on the home screen, chosen by mode. Mode 0 makes the action button
 * and the window respond to touch again. Every other mode checks GPS and the card reader terminal,
 * and connects the reader when needed.
 */
package app.actions;

import android.view.WindowManager;
import android.content.Context;
import android.location.LocationManager;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;

public final class DeferredAction implements Runnable {

    public final HomeActivity activity;
    public final int mode;

    public DeferredAction(final HomeActivity homeActivity, final int mode) {
        super();
        this.mode = mode;
        this.activity = homeActivity;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.activity.actionButton.setClickable(true);
                this.activity.actionButton.setEnabled(true);
                // Clearing FLAG_NOT_TOUCHABLE lets the window accept touches again.
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
            }
        }

        // GPS state is read before the Terminal check, so LocationManager is queried even when the
        // terminal is not initialized. Only an initialized terminal leads anywhere: with GPS off
        // it calls onGpsDisabled, otherwise a NOT_CONNECTED status calls connectReader, and any
        // other status does nothing.
        var gpsEnabled = ((LocationManager)this.activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!Terminal.isInitialized()) return;
        else if(!gpsEnabled){
            this.activity.onGpsDisabled();
        }else if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.NOT_CONNECTED){
            this.activity.connectReader();
        }
    }
}
