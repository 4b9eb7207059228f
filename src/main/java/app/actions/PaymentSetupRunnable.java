/*
 * Runs one of two payment-setup steps; the action chooses both the step and the type of target.
 * Action 0 expects an ActivityHolder whose owner is a HomeActivity. With reconnect true it checks
 * the Stripe Terminal for a connected reader and otherwise discovers readers over Tap to Pay, USB
 * and, when allowed, Bluetooth. With reconnect false it ends the reader search and either opens
 * the location settings or starts terminal setup. Any other action expects a
 * ConfigurationFragment, restores its payment button and progress bar, and unblocks touch, showing
 * an error toast when reconnect is true.
 */
package app.actions;

import android.view.WindowManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.callbacks.ActivityHolder;
import app.printer.ConfigurationFragment;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.Reader;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PaymentSetupRunnable implements Runnable {
    public final int action;
    /**
     * Its type must match the action: an ActivityHolder for action 0 and a ConfigurationFragment
     * otherwise. A mismatch throws ClassCastException.
     */
    public final Object target;
    /**
     * For action 0 this chooses between reader reconnection and full setup. For the other branch
     * it means an error toast should be shown.
     */
    public final boolean reconnect;

    public PaymentSetupRunnable(boolean reconnect, int action, Object target) {
        this.action = action;
        this.target = target;
        this.reconnect = reconnect;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                HomeActivity activity = (HomeActivity) ((ActivityHolder)this.target).owner;
                boolean reconnect = this.reconnect;
                if (reconnect) {
                    int i = HomeActivity.permissionRequestCode;
                    if (Terminal.isInitialized()) {
                        try {
                            Terminal terminal = Terminal.getInstance();
                            Reader connectedReader = terminal.getConnectedReader();
                            ConnectionStatus connectionStatus = terminal.getConnectionStatus();
                            // A reader counts as connected only when the status is CONNECTED and a
                            // reader object is present; anything else starts discovery.
                            if (connectionStatus == ConnectionStatus.CONNECTED && connectedReader != null) {
                                activity.finishReaderSearch();
                                System.out.println("Reader already connected " + connectedReader.getDeviceType());
                            } else {
                                // Not connected? Discover!
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(new DiscoveryConfiguration.TapToPayDiscoveryConfiguration(false));
                                // From API 31 Bluetooth discovery needs both the scan and connect
                                // runtime permissions (0 means granted). If either is missing,
                                // Bluetooth is left out and only Tap to Pay and USB are searched.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    Context applicationContext = activity.getApplicationContext();
                                    String permission = "android.permission.BLUETOOTH_SCAN";
                                    int scanPermission = ContextCompat.checkSelfPermission(applicationContext, permission);
                                    Context applicationContext2 = activity.getApplicationContext();
                                    String permission2 = "android.permission.BLUETOOTH_CONNECT";
                                    int connectPermission = ContextCompat.checkSelfPermission(applicationContext2, permission2);
                                    if (scanPermission != 0 || connectPermission != 0) {
                                    } else {
                                        boolean isSimulated = false;
                                        arrayList.add(new DiscoveryConfiguration.BluetoothDiscoveryConfiguration(0, isSimulated));
                                    }

                                } else {
                                    boolean isSimulated = false;
                                    arrayList.add(new DiscoveryConfiguration.BluetoothDiscoveryConfiguration(0, isSimulated));
                                }

                                boolean isSimulated = false;
                                DiscoveryConfiguration.UsbDiscoveryConfiguration config = new DiscoveryConfiguration.UsbDiscoveryConfiguration(0, isSimulated);
                                arrayList.add(config);
                                // pendingDiscoveries starts at the number of configurations: 3
                                // when Bluetooth was added, otherwise 2. discoverReaders is then
                                // called starting at index 0.
                                int size = arrayList.size();
                                AtomicInteger atomicInteger = new AtomicInteger(size);
                                activity.pendingDiscoveries = atomicInteger;
                                activity.discoverReaders(arrayList, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Terminal is not initialized yet.
                        activity.finishReaderSearch();
                    }
                } else {
                    activity.finishReaderSearch();
                    LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    // When the GPS provider is off, the user is sent to the location settings
                    // instead of starting setup, so setup waits for a later run.
                    if (!locationManager.isProviderEnabled("gps")) {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        activity.startActivity(intent);
                    } else {
                        activity.startTerminalSetup();
                    }
                }
                return;
            default:
                // Restores the idle state of the configuration screen after a setup attempt.
                ConfigurationFragment fragment = (ConfigurationFragment)this.target;
                fragment.paymentSetupButton.setText(fragment.getString(R.string.payment_configuration));
                fragment.paymentSetupButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_money_dark, 0, 0, 0);
                fragment.progressBar.setVisibility(View.GONE);
                if (this.reconnect) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                }
                // Removes the touch block, so the user can interact with the screen again.
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
        }
    }
}
