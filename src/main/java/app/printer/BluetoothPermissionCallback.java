/*
 * Receives a boolean activity result for the Bluetooth printer fragment and shows a short toast
 * saying Bluetooth is required when the result is false. A true result does nothing here, and both
 * type branches behave the same way.
 */
package app.printer;

import android.widget.Toast;

import com.talbeza.cafePOS.R;

import androidx.activity.result.ActivityResultCallback;

public final class BluetoothPermissionCallback implements ActivityResultCallback<Boolean> {
    public final int type;
    public final BluetoothPrinterFragment fragment;

    public BluetoothPermissionCallback(BluetoothPrinterFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        Boolean bool;
        switch (this.type) {
            case 0: {
                // Unboxing through booleanValue below throws if the delivered result is null.
                bool = (Boolean) obj;
                BluetoothPrinterFragment printerFragment = this.fragment;
                // The getClass result is discarded, so the call only serves to throw early if the
                // fragment reference is null.
                printerFragment.getClass();
                if (!bool.booleanValue()) {
                    Toast.makeText(printerFragment.getContext(), printerFragment.getString(R.string.bluetooth_is_required), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            default: {
                bool = (Boolean) obj;
                BluetoothPrinterFragment printerFragment = this.fragment;
                printerFragment.getClass();
                if (!bool.booleanValue()) {
                    Toast.makeText(printerFragment.getContext(), printerFragment.getString(R.string.bluetooth_is_required), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
    }
}
