/*
 * Handles a click in one of several dialogs, with the branch chosen by mode. Modes 0 and 1 print a
 * receipt through ConnectionTokenCallback2, either through its system or picker paths or through a
 * saved printer row from the printers table. Mode 0 prints for an OrderCompletedFragment and mode
 * 1 for an OrderCreatedFragment. Mode 2 applies a picked period to the ReceiptsFragment list. Any
 * other mode asks the UsbManager for permission to use the chosen USB device. The untyped fields
 * are cast per mode, so callers must pass objects that match the mode.
 */
package app.orders;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.NumberPicker;

import java.util.ArrayList;

import app.pos.ConnectionTokenCallback2;
import app.receipts.ReceiptsFragment;
import app.usb.UsbPermissionReceiver;

public final class PrinterDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Mode 0 holds an ActionClickListener, mode 1 a PrinterChooserClickListener, mode 2 a
     * ReceiptsFragment, and any other mode a ConnectionTokenCallback2.
     */
    public final Object owner;
    /**
     * Modes 0 and 1 hold an ArrayList of saved printer names, indexed like the dialog items. Mode
     * 2 holds the NumberPicker, and other modes the UsbManager.
     */
    public final Object options;
    /**
     * Modes 0 and 1 hold the dialog labels, whose last two entries are fixed actions. Mode 2 holds
     * the picker labels, and other modes the UsbDevice array behind the dialog items.
     */
    public final Object[] source;

    public PrinterDialogListener(Object owner, Object[] source, Object options, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.source = source;
        this.options = options;
    }

    /**
     * Always builds a mode 2 listener.
     */
    public PrinterDialogListener(ReceiptsFragment fragment, NumberPicker picker, String[] labels) {
        this.mode = 2;
        this.owner = fragment;
        this.options = picker;
        this.source = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // i is the clicked item's index. In modes 0 and 1 with five labels, index 3 calls
        // printToSystem, 4 calls printWithPicker, and 0 to 2 select saved printers by position in
        // options.
        switch (this.mode) {
            case 0: {
                ActionClickListener listener = (ActionClickListener) this.owner;
                try {
                    String[] labels = (String[]) this.source;
                    if (i == labels.length - 2) {
                        OrderCompletedFragment fragment2 = listener.owner;
                        ConnectionTokenCallback2 builder2 = new ConnectionTokenCallback2(fragment2.getContext(), fragment2.printer.buildReceipt(false));
                        builder2.printToSystem();
                    } else if (i == labels.length - 1) {
                        OrderCompletedFragment fragment2 = listener.owner;
                        // printState records which print path started: 1 for the picker, 2 or 3
                        // for a type "3" printer. It is set before the print call that is given
                        // paymentLauncher.
                        fragment2.printState = 1;
                        ConnectionTokenCallback2 builder2 = new ConnectionTokenCallback2(fragment2.paymentLauncher, fragment2.getContext(), listener.owner.printer.buildReceipt(false));
                        builder2.printWithPicker();
                    } else {
                        String printerName = (String) ((ArrayList) this.options).get(i);
                        // The row is read by column position: 1 is the network address, 2 the
                        // port, 4 the address for device and type "3" printing, 5 the model, 6 the
                        // type and 8 the option. A row with fewer than nine values throws into the
                        // catch.
                        ArrayList<String> printerDetails = listener.owner.database.queryColumn("printers", "*", "name", printerName);
                        String printerNetworkAddress = printerDetails.get(1);
                        String printerNetworkPort = printerDetails.get(2);
                        String printerUsbIpAddress = printerDetails.get(4);
                        String printerUsbModel = printerDetails.get(5);
                        String printerType = printerDetails.get(6);
                        String printerOption = printerDetails.get(8);
                        // Type "1" uses printToNetwork, "2" printToDevice and "3" printToAddress.
                        // Any other type prints nothing but still closes the dialog. Option "1"
                        // builds the receipt with true instead of false.
                        switch (printerType) {
                            case "1":
                                if (printerOption.equals("1")) {
                                    OrderCompletedFragment fragment3 = listener.owner;
                                    ConnectionTokenCallback2 builder3 = new ConnectionTokenCallback2(fragment3.getContext(), fragment3.printer.buildReceipt(true));
                                    // A non-numeric port throws NumberFormatException here, so
                                    // dialog.cancel is skipped.
                                    builder3.printToNetwork(printerNetworkAddress, Integer.parseInt(printerNetworkPort));
                                    break;
                                }
                                ConnectionTokenCallback2 builder5 = new ConnectionTokenCallback2(listener.owner.getContext(), listener.owner.printer.buildReceipt(false));
                                builder5.printToNetwork(printerNetworkAddress, Integer.parseInt(printerNetworkPort));
                                break;
                            case "2":
                                if (printerOption.equals("1")) {
                                    OrderCompletedFragment fragment3 = listener.owner;
                                    ConnectionTokenCallback2 builder3 = new ConnectionTokenCallback2(fragment3.getContext(), fragment3.printer.buildReceipt(true));
                                    builder3.printToDevice(printerUsbIpAddress, printerUsbModel);
                                    break;
                                }
                                OrderCompletedFragment fragment2 = listener.owner;
                                ConnectionTokenCallback2 builder2 = new ConnectionTokenCallback2(fragment2.getContext(), fragment2.printer.buildReceipt(false));
                                builder2.printToDevice(printerUsbIpAddress, printerUsbModel);
                                break;
                            case "3": {
                                // Type "3" also stores the address as the fragment's printerName
                                // before printing.
                                listener.owner.printerName = printerUsbIpAddress;
                                if (printerOption.equals("1")) {
                                    OrderCompletedFragment fragment3 = listener.owner;
                                    fragment3.printState = 2;
                                    ConnectionTokenCallback2 builder3 = new ConnectionTokenCallback2(fragment3.paymentLauncher, fragment3.getContext(), listener.owner.printer.buildReceipt(true));
                                    builder3.printToAddress(printerUsbIpAddress);
                                    break;
                                }
                                OrderCompletedFragment fragment = listener.owner;
                                fragment.printState = 3;
                                ConnectionTokenCallback2 builder4 = new ConnectionTokenCallback2(fragment.paymentLauncher, fragment.getContext(), listener.owner.printer.buildReceipt(false));
                                builder4.printToAddress(printerUsbIpAddress);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Reached after every branch that completes. When a step throws, the catch
                    // only logs and the dialog stays open.
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                PrinterChooserClickListener listener = (PrinterChooserClickListener) this.owner;
                try {
                    String[] labels = (String[]) this.source;
                    // Same layout as mode 0, but for OrderCreatedFragment. pendingCount takes the
                    // values printState takes in mode 0: 1 for the picker, 2 for option "1" type
                    // "3", and 3 for other type "3" printing.
                    if (i == labels.length - 2) {
                        OrderCreatedFragment fragment2 = listener.fragment;
                        ConnectionTokenCallback2 callback2 = new ConnectionTokenCallback2(fragment2.getContext(), fragment2.buildReceipt(false));
                        callback2.printToSystem();
                    } else if (i == labels.length - 1) {
                        OrderCreatedFragment fragment2 = listener.fragment;
                        fragment2.pendingCount = 1;
                        ConnectionTokenCallback2 callback2 = new ConnectionTokenCallback2(fragment2.resultLauncher, fragment2.getContext(), listener.fragment.buildReceipt(false));
                        callback2.printWithPicker();
                    } else {
                        String printerName = (String) ((ArrayList) this.options).get(i);
                        // Looks the row up by the name at position i, with the same column layout
                        // and failure behaviour as mode 0.
                        ArrayList<String> printerDetails = listener.fragment.database.queryColumn("printers", "*", "name", printerName);
                        String printerNetworkAddress = printerDetails.get(1);
                        String printerNetworkPort = printerDetails.get(2);
                        String printerUsbIpAddress = printerDetails.get(4);
                        String printerUsbModel = printerDetails.get(5);
                        String printerType = printerDetails.get(6);
                        String printerOption = printerDetails.get(8);
                        switch (printerType) {
                            case "1":
                                if (printerOption.equals("1")) {
                                    OrderCreatedFragment fragment3 = listener.fragment;
                                    ConnectionTokenCallback2 callback3 = new ConnectionTokenCallback2(fragment3.getContext(), fragment3.buildReceipt(true));
                                    callback3.printToNetwork(printerNetworkAddress, Integer.parseInt(printerNetworkPort));
                                    break;
                                }
                                OrderCreatedFragment fragment4 = listener.fragment;
                                ConnectionTokenCallback2 callback4 = new ConnectionTokenCallback2(fragment4.getContext(), fragment4.buildReceipt(false));
                                callback4.printToNetwork(printerNetworkAddress, Integer.parseInt(printerNetworkPort));
                                break;
                            case "2":
                                if (printerOption.equals("1")) {
                                    OrderCreatedFragment fragment3 = listener.fragment;
                                    ConnectionTokenCallback2 builder2 = new ConnectionTokenCallback2(fragment3.getContext(), fragment3.buildReceipt(true));
                                    builder2.printToDevice(printerUsbIpAddress, printerUsbModel);
                                    break;
                                }
                                OrderCreatedFragment fragment5 = listener.fragment;
                                ConnectionTokenCallback2 builder3 = new ConnectionTokenCallback2(fragment5.getContext(), fragment5.buildReceipt(false));
                                builder3.printToDevice(printerUsbIpAddress, printerUsbModel);
                                break;
                            case "3": {
                                if (printerOption.equals("1")) {
                                    OrderCreatedFragment fragment3 = listener.fragment;
                                    // For type "3" the address is stored in storeName before
                                    // printToAddress.
                                    fragment3.storeName = printerUsbIpAddress;
                                    fragment3.pendingCount = 2;
                                    ConnectionTokenCallback2 callback3 = new ConnectionTokenCallback2(fragment3.resultLauncher, fragment3.getContext(), listener.fragment.buildReceipt(true));
                                    callback3.printToAddress(printerUsbIpAddress);
                                    break;
                                }
                                OrderCreatedFragment fragment = listener.fragment;
                                fragment.storeName = printerUsbIpAddress;
                                fragment.pendingCount = 3;
                                ConnectionTokenCallback2 callback5 = new ConnectionTokenCallback2(fragment.resultLauncher, fragment.getContext(), listener.fragment.buildReceipt(false));
                                callback5.printToAddress(printerUsbIpAddress);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Skipped when anything above throws; the exception is only logged.
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                // The picker value indexes labels. Each label needs at least two space-separated
                // parts: a label "X Y" gives selectedDate "X" and selectedYear "Y".
                int selectedDate = ((NumberPicker) this.options).getValue();
                ReceiptsFragment fragment = (ReceiptsFragment) this.owner;
                // Clears the date text and selected receipt and sets the filter to "all", so the
                // reload is filtered only by the picked period.
                fragment.dateEdit.setText("");
                fragment.filterMode = "all";
                fragment.selectedReceipt = "";
                String[] labels = (String[]) this.source;
                fragment.selectedDate = labels[selectedDate].split(" ")[0];
                fragment.selectedYear = labels[selectedDate].split(" ")[1];
                fragment.populateReceiptList(fragment.filterMode, fragment.selectedReceipt, fragment.selectedDate, fragment.selectedYear);
                return;
            }
            default: {
                UsbDevice device = ((UsbDevice[]) this.source)[i];
                ConnectionTokenCallback2 builder = (ConnectionTokenCallback2) this.owner;
                Context context = (Context) builder.context;
                // From Android 12 (S) a PendingIntent must declare its mutability. FLAG_MUTABLE
                // lets the system add the permission result extras to the broadcast, and older
                // versions pass 0.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.talbeza.cafePOS.USB_PERMISSION"), flags);
                // The receiver listens for the same action the PendingIntent broadcasts and is
                // registered before requestPermission, so the reply has somewhere to arrive.
                IntentFilter filter = new IntentFilter("com.talbeza.cafePOS.USB_PERMISSION");
                // UsbPermissionReceiver gets this listener, the chosen device and the value 1.
                BroadcastReceiver usbReciver = new UsbPermissionReceiver(this, device, 1);
                context.registerReceiver(usbReciver, filter, Context.RECEIVER_NOT_EXPORTED);
                UsbManager usbManager = (UsbManager) this.options;
                usbManager.requestPermission(device, permissionIntent);
                dialog.cancel();
                return;
            }
        }
    }
}
