/*
 * Serves four unrelated buttons. The mode fixes how owner, arg1 and arg2 are cast, so every
 * constructor call must pass them in the layout that its branch expects. Each branch either moves
 * to another screen through HomeFragment or opens a dialog; mode 5 and any other value without its
 * own case fall to the printer branch.
 */
package app.actions;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.orders.EditOrderFragment;
import app.orders.TableColorUpdate;
import app.pos.HomeFragment;
import app.printer.BluetoothPrinterFragment;
import app.printer.ConfigurationFragment;
import app.receipts.ReceiptDateListener;
import app.receipts.ReceiptsFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

import java.util.Calendar;
import java.util.Set;

/**
 * View click listener for several screens, chosen by mode:
 *   2 = "activate" on the NFC prompt (HomeActionRunnable, dialog, preferences): opens the payment setup
 *   3 = an occupied table tile (order id, order number, the TaskRunnable(20) that drew it): opens the order
 *   4 = the receipts search icon (ReceiptsFragment, ReceiptDateListener, Calendar): date picker
 *   5 = "find printer" (BluetoothPrinterFragment, scan and connect permission launchers): paired devices
 */
public final class MultiClickListener implements View.OnClickListener {
    public final Object owner;
    public final int mode;
    public final Object arg1;
    public final Object arg2;

    public MultiClickListener(Object owner, int mode, Object arg1, Object arg2) {
        this.owner = owner;
        this.mode = mode;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Order-tile constructor: it reorders its arguments so that orderId lands in arg1 and
     * orderNumber in arg2, the slots that mode 3 reads.
     */
    public MultiClickListener(String orderId, String orderNumber, int mode, Object owner) {
        this(owner, mode, orderId, orderNumber);
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 2: {
                HomeActionRunnable runnable = (HomeActionRunnable) this.owner;
                // Once the user goes to activate, the prompt is not shown again.
                ((SharedPreferences) this.arg2).edit().putBoolean("dialogUpdateNFC", true).apply();
                ((Dialog) this.arg1).dismiss();
                HomeFragment.showMainFragment(new ConfigurationFragment(), runnable.activity);
                return;
            }
            case 3: {
                TableColorUpdate update = (TableColorUpdate) ((TaskRunnable) this.owner).target;
                // The table id comes from the TableColorUpdate that drew the tile; the order id
                // and order number come from the arguments.
                HomeFragment.showMainFragment(new EditOrderFragment((String) this.arg1, update.tableId, (String) this.arg2), update.updater.fragment.getActivity());
                return;
            }
            case 4: {
                ReceiptsFragment fragment = (ReceiptsFragment) this.owner;
                Calendar calendar = (Calendar) this.arg2;
                // The picker opens on the date held in the Calendar, and the date the user picks
                // is delivered to the ReceiptDateListener.
                new DatePickerDialog(fragment.requireContext(), (ReceiptDateListener) this.arg1, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            default: {
                BluetoothPrinterFragment fragment = (BluetoothPrinterFragment) this.owner;
                // From API 31 the paired devices can be read only with BLUETOOTH_CONNECT and
                // BLUETOOTH_SCAN granted; each missing one is asked for first.
                if (Build.VERSION.SDK_INT >= 31) {
                    // A result of 0 means granted. Each click asks for at most one missing
                    // permission, CONNECT before SCAN, and returns without listing any devices.
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.BLUETOOTH_CONNECT") != 0) {
                        ((ActivityResultLauncher) this.arg2).launch("android.permission.BLUETOOTH_CONNECT");
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.BLUETOOTH_SCAN") != 0) {
                        ((ActivityResultLauncher) this.arg1).launch("android.permission.BLUETOOTH_SCAN");
                        return;
                    }
                }
                // getDefaultAdapter returns null on a device without Bluetooth; that case and a
                // switched-off adapter both end with the same toast.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.bluetooth_is_required), Toast.LENGTH_SHORT).show();
                    return;
                }
                Set<BluetoothDevice> paired = adapter.getBondedDevices();
                // Copying the set to an array gives each device a fixed index, and names and
                // devices share that index.
                BluetoothDevice[] devices = paired.toArray(new BluetoothDevice[0]);
                String[] names = new String[devices.length];
                // An empty bonded set gives an empty list, with only the cancel button left to
                // press.
                for (int i = 0; i < devices.length; i++) {
                    names[i] = devices[i].getName();
                }
                // DialogClickListener2 mode 5 receives this listener and the device array, so the
                // picked index resolves to the device object and not only to its name.
                new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogTheme)
                        .setTitle(fragment.getString(R.string.choose_printer))
                        .setItems(names, new DialogClickListener2(5, this, devices))
                        .setNegativeButton(fragment.getString(R.string.cancel), new DismissDialogListener(5))
                        .show();
            }
        }
    }
}
