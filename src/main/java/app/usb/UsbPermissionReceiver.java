/*
 * Created for each permission request, with the object that asked and the device in question. The
 * kind decides which owner gets the device back, and both paths depend on the grant flag the
 * system puts on the broadcast.
 */
package app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import app.orders.PrinterDialogListener;
import app.pos.ConnectionTokenCallback2;
import app.printer.UsbDevicePickListener;
import com.talbeza.cafePOS.R;

/**
 * Answer to a USB permission request ("com.talbeza.cafePOS.USB_PERMISSION"). Kind 1 prints the
 * waiting receipt copy to the device (listener: PrinterDialogListener of a ConnectionTokenCallback2);
 * kind 2 takes the device for the USB printer form (listener: UsbDevicePickListener). A refusal
 * shows a USB error. The receiver unregisters itself after one answer.
 */
public final class UsbPermissionReceiver extends BroadcastReceiver {
    public final Object listener;
    public final UsbDevice device;
    public final int kind;

    public UsbPermissionReceiver(Object listener, UsbDevice device, int kind) {
        this.listener = listener;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver one-shot for a refusal as well as for a grant.
        context.unregisterReceiver(this);
        // A missing grant extra counts as a refusal.
        if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            Toast.makeText(context, context.getString(R.string.usb_connection_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Any kind other than 1 is treated as the device pick path, with listener cast to
        // UsbDevicePickListener.
        if (kind == 1) {
            ((ConnectionTokenCallback2) ((PrinterDialogListener) listener).owner).printUsbDevice(device);
        } else {
            ((UsbDevicePickListener) listener).select(device);
        }
    }
}
