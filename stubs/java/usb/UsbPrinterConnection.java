/*
 * selectFirstConnected picks a device with a printer-class interface. connect() must run before
 * write(): it takes that interface (or the device's first), the last bulk OUT endpoint, and claims
 * the interface with force. write() sends bulk transfers of up to 16384 bytes with a 10-second
 * timeout, and disconnect() releases the interface and closes the connection.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import devices.PrinterInfo;

/**
 * Stand-in (ESC/POS library): a USB receipt printer; bytes go to the bulk OUT endpoint of the
 * device's printer interface.
 */
public final class UsbPrinterConnection extends PrinterInfo {
    public final UsbManager manager;
    public final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface printerInterface;
    private UsbEndpoint endpoint;

    public UsbPrinterConnection(UsbManager manager, UsbDevice device) {
        this.manager = manager;
        this.device = device;
    }

    /**
     * The first attached device with a printer interface, or null when there is none.
     */
    public static UsbPrinterConnection selectFirstConnected(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) return null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (printerInterface(device) != null) return new UsbPrinterConnection(manager, device);
        }
        return null;
    }

    static UsbInterface printerInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) return device.getInterface(i);
        }
        return null;
    }

    @Override
    public void connect() throws IOException {
        printerInterface = printerInterface(device);
        if (printerInterface == null && device.getInterfaceCount() > 0) printerInterface = device.getInterface(0);
        if (printerInterface == null) throw new IOException("USB device has no interface");
        for (int i = 0; i < printerInterface.getEndpointCount(); i++) {
            UsbEndpoint e = printerInterface.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && e.getDirection() == UsbConstants.USB_DIR_OUT) endpoint = e;
        }
        if (endpoint == null) throw new IOException("USB printer has no bulk OUT endpoint");
        connection = manager.openDevice(device);
        if (connection == null || !connection.claimInterface(printerInterface, true)) throw new IOException("Cannot open USB printer");
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        int chunk = 16384;
        for (int offset = 0; offset < bytes.length; offset += chunk) {
            int length = Math.min(chunk, bytes.length - offset);
            if (connection.bulkTransfer(endpoint, bytes, offset, length, 10000) < 0) throw new IOException("USB transfer failed");
        }
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.releaseInterface(printerInterface);
            connection.close();
        }
        connection = null;
    }
}
