/*
 * Handles a pick from the USB device list. A device that already has permission is taken at once
 * through select. Otherwise a one-shot UsbPermissionReceiver of kind 2 is registered and the
 * system permission dialog is requested, and the receiver calls select back on this listener when
 * the user grants it. select writes into the AddUsbPrinterFragment held by the
 * PrinterClickListener2, so that fragment must outlive the permission round trip.
 */
package app.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.Toast;

import app.usb.UsbPermissionReceiver;
import com.talbeza.cafePOS.R;

/**
 * Item listener of the USB device picker on the USB printer form: asks for the USB permission of
 * the picked device; once granted, the device's name and serial number become the printer's
 * printerDeviceName and printerDeviceSN.
 */
public final class UsbDevicePickListener implements DialogInterface.OnClickListener {
    public final PrinterClickListener2 listener;
    /**
     * In the same order as the list shown in the dialog; the which index of onClick points into
     * it.
     */
    public final UsbDevice[] devices;
    public final Context context;
    public final UsbManager usbManager;

    public UsbDevicePickListener(PrinterClickListener2 listener, UsbDevice[] devices, Context context, UsbManager usbManager) {
        this.listener = listener;
        this.devices = devices;
        this.context = context;
        this.usbManager = usbManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UsbDevice device = devices[which];
        if (usbManager.hasPermission(device)) {
            select(device);
        } else {
            // From Android 12 on, a PendingIntent needs an explicit mutability flag, and it must
            // be mutable so the system can add the grant result and the device extras to it.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // setPackage keeps the broadcast inside this app, matching the not-exported receiver
            // below.
            Intent intent = new Intent("com.talbeza.cafePOS.USB_PERMISSION").setPackage(context.getPackageName());
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
            // Registered before requestPermission so the answer cannot arrive while nothing
            // listens. A new receiver is registered on each pick and removes itself after one
            // answer.
            context.registerReceiver(new UsbPermissionReceiver(this, device, 2), new IntentFilter("com.talbeza.cafePOS.USB_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
            usbManager.requestPermission(device, permissionIntent);
        }
        // Closes the picker in both branches; the permission answer arrives later through the
        // receiver.
        dialog.cancel();
    }

    public void select(UsbDevice device) {
        AddUsbPrinterFragment fragment = listener.fragment;
        // getDeviceName gives the device's USB file-system path, which is stored as the port.
        fragment.printerPort = device.getDeviceName();
        // getSerialNumber needs the USB permission on newer Android versions, so select is reached
        // only with permission held.
        fragment.printerAddress = device.getSerialNumber();
        // Some devices report no product name, so the toast falls back to the device path.
        Toast.makeText(context, device.getProductName() != null ? device.getProductName() : device.getDeviceName(), Toast.LENGTH_SHORT).show();
    }
}
