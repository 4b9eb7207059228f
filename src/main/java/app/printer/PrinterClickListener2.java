/*
 * Handles the three buttons of the USB printer form, chosen by the action value given with the
 * fragment. Action 0 validates the form and either opens an update confirmation or inserts a new
 * printer row plus one printer_categories row per selected category, then returns to the printers
 * list. Action 1 opens a delete confirmation, and any other value lists the attached USB devices
 * for the user to pick one. All state is read from the fragment's public fields, so its views,
 * database and settings must be set before a click arrives.
 */
package app.printer;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.actions.DialogClickListener;
import app.pos.HomeFragment;
import com.talbeza.cafePOS.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import usb.UsbPrinterConnection;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrinterClickListener2 implements View.OnClickListener {

    /**
     * 0 saves, 1 asks to delete, and any other value opens the USB device picker.
     */
    public final int action;
    public final AddUsbPrinterFragment fragment;

    public PrinterClickListener2(final AddUsbPrinterFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                // Existing printer row in edit mode; index 0 holds the current printer name, used
                // in the update and delete messages.
                ArrayList<String> printerData = fragment.printerData;
                try {
                    // Each failed check shows a toast and returns before the database is touched.
                    if (fragment.tagField.getText().toString().equals("")) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_tag), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The spinner shows the select_categories placeholder until a choice is made,
                    // so matching it means nothing is selected.
                    if (fragment.categorySpinner.getSelectedItem().toString().equals(fragment.getString(R.string.select_categories))) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_categories), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Rejects only when both port and address are null; either one alone passes.
                    if (fragment.printerPort == null && fragment.printerAddress == null) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.select_usb_printer), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String tag = fragment.tagField.getText().toString().trim();
                    // The spinner label joins choices with ", ", so "Drinks, Food" splits into two
                    // categories and a single choice gives a one-element array.
                    String[] categories = fragment.categorySpinner.getSelectedItem().toString().split(", ");
                    boolean hasReceipt = fragment.printReceiptsSwitch.isChecked();
                    boolean hasAutomaticPrinting = fragment.autoPrintSwitch.isChecked();
                    boolean paperWidth = fragment.paperWidthSwitch.isChecked();

                    // A save button reading update_printer marks edit mode; this branch only opens
                    // a dialog or shows an error, and always returns before the insert below.
                    if (fragment.saveButton.getText().toString().equals(fragment.getString(R.string.update_printer))) {
                        if (tag.equals(printerData.get(0)) || fragment.printerDb.hasValue("printers", "name", tag) != -1) {
                            // Mode 1 of PrinterSaveListener receives the form values, and both
                            // dialog buttons share it.
                            PrinterSaveListener updatePrinterListener = new PrinterSaveListener(this, tag, hasReceipt, hasAutomaticPrinting, paperWidth, categories, 1);
                            MaterialAlertDialogBuilder updatePrinterDialog = new MaterialAlertDialogBuilder(fragment.getContext());
                            updatePrinterDialog.setTitle((fragment.getString(R.string.update_printer)));
                            updatePrinterDialog.setMessage((fragment.getString(R.string.want_update_printer, printerData.get(0))));
                            updatePrinterDialog.setPositiveButton(fragment.getString(R.string.yes), updatePrinterListener);
                            updatePrinterDialog.setNegativeButton(fragment.getString(R.string.no), updatePrinterListener);
                            updatePrinterDialog.show();
                            return;
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_printer_tag), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Row layout by index: 0 tag, 3 receipt flag, 4 port, 5 address, 6 the fixed
                    // value 2, 7 automatic printing, 8 paper width, with 1 and 2 left null.
                    // Booleans are stored as 1 or 0.
                    Object[] rowValues = new Object[9];
                    rowValues[0] = tag;
                    rowValues[1] = null;
                    rowValues[2] = null;
                    rowValues[3] = hasReceipt ? 1 : 0;
                    rowValues[4] = fragment.printerPort;
                    rowValues[5] = fragment.printerAddress;
                    rowValues[6] = 2;
                    rowValues[7] = hasAutomaticPrinting ? 1 : 0;
                    rowValues[8] = paperWidth ? 1 : 0;
                    final String printers = "printers";

                    if (fragment.printerDb.hasValue("printers", "printerDeviceName", fragment.printerPort) == -1
                            && fragment.printerDb.hasValue("printers", "printerDeviceSN", fragment.printerAddress) == -1) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_exists_usb), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    long id;

                    // The server insert is used only when the settings code is "1" and sharing is
                    // off; otherwise the row is stored locally. The check below treats an id of -1
                    // as failure.
                    if (fragment.settingsHelper.getCode().equals("1") && !fragment.shareSwitch.isChecked()) {
                        //insert printer on server
                        id = fragment.printerDb.insertRowWithServer(printers, rowValues, fragment.settingsHelper.getPassword(), fragment.settingsHelper.getStoreName());
                    } else {
                        id = fragment.printerDb.insertRow(printers, rowValues);
                        if (fragment.shareSwitch.isChecked() && fragment.printerDb.hasValue("printer_offline", "name", tag) != -1) {
                            //If switch "share printer" is checked then also store the printer in printer_offline
                            fragment.printerDb.insertRow("printer_offline", rowValues);
                        }
                    }

                    if (id != -1) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_inserted), Toast.LENGTH_SHORT).show();
                        // Each selected category becomes one printer_categories row of (tag,
                        // category).
                        for (String category : categories) {
                            Object[] categoryRow = new Object[2];
                            categoryRow[0] = tag;
                            // a localized "all categories" label is stored in English
                            String[] ALL = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};
                            // For example "Tutte le categorie" is saved as "All Categories", so
                            // the stored value does not depend on the UI language; any other name
                            // is saved as selected.
                            boolean isAllCategories = false;
                            for (String s : ALL) {
                                if (category.equals(s)) {
                                    categoryRow[1] = ("All Categories");
                                    isAllCategories = true;
                                    break;
                                }
                            }
                            if (!isAllCategories) {
                                categoryRow[1] = category;
                            }

                            // Unlike the printer row, category rows go to the server whenever the
                            // code is "1", whatever the share switch says.
                            if (fragment.settingsHelper.getCode().equals("1")) {
                                fragment.printerDb.insertRowWithServer("printer_categories", categoryRow, fragment.settingsHelper.getPassword(), fragment.settingsHelper.getStoreName());
                            } else {
                                fragment.printerDb.insertRow("printer_categories", categoryRow);
                            }
                        }

                        // Returns to the printers list only after a successful insert.
                        HomeFragment.showMainFragment(new PrintersFragment(), fragment.getActivity());
                    } else {
                        // On failure, employees get the permission message and everyone else a
                        // generic insert error.
                        if (fragment.settingsHelper.isEmployee()) {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_inserting_printer), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only printed; the user gets no message and stays on the
                    // form.
                    e.printStackTrace();
                }
                break;
            case 1:
                // Mode 9 of DialogClickListener handles the delete, both buttons share it, and the
                // message names printerData.get(0).
                DialogClickListener deletePrinterListener = new DialogClickListener(this, 9);
                MaterialAlertDialogBuilder deletePrinterDialog = new MaterialAlertDialogBuilder(fragment.getContext());
                deletePrinterDialog.setTitle((fragment.getString(R.string.delete_printer)));
                deletePrinterDialog.setMessage((fragment.getString(R.string.want_delete_printer, fragment.printerData.get(0))));
                deletePrinterDialog.setPositiveButton(fragment.getString(R.string.delete), deletePrinterListener);
                deletePrinterDialog.setNegativeButton(fragment.getString(R.string.no), deletePrinterListener);
                deletePrinterDialog.show();
                break;
            default:
                final Fragment fr = fragment;
                final Context context = fr.getContext();
                // Both a connected printer and the USB service are needed; if either is missing,
                // the no-devices dialog is shown and nothing is listed.
                final UsbPrinterConnection printerGateway = UsbPrinterConnection.selectFirstConnected(context);
                final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                if (printerGateway == null || usbManager == null) {
                    MaterialAlertDialogBuilder usbAlert = new MaterialAlertDialogBuilder(context);
                    usbAlert.setTitle((fr.getString(R.string.usb_connection_error)));
                    usbAlert.setMessage((fr.getString(R.string.no_usb_devices_found)));
                    Dialog usbDialog = usbAlert.create();
                    usbDialog.setCanceledOnTouchOutside(true);
                    usbDialog.show();
                    return;
                }
                HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
                // An empty device list gets the same error dialog.
                if (deviceMap.isEmpty()) {
                    MaterialAlertDialogBuilder usbAlert = new MaterialAlertDialogBuilder(context);
                    usbAlert.setTitle((fr.getString(R.string.usb_connection_error)));
                    usbAlert.setMessage((fr.getString(R.string.no_usb_devices_found)));
                    Dialog usbDialog = usbAlert.create();
                    usbDialog.setCanceledOnTouchOutside(true);
                    usbDialog.show();
                    return;
                }
                // perms and permNames are filled in the same order, so position i in the list
                // shown matches perms[i].
                UsbDevice[] perms = new UsbDevice[deviceMap.size()];
                String[] permNames = new String[deviceMap.size()];
                int i = 0;

                for (UsbDevice dev : deviceMap.values()) {
                    perms[i] = dev;
                    String productName = dev.getProductName();
                    // Falls back to the system device name when the device reports no product
                    // name.
                    permNames[i] = productName != null ? productName : dev.getDeviceName();
                    i++;
                }

                MaterialAlertDialogBuilder selectPrinterDialog = new MaterialAlertDialogBuilder(fr.getContext());
                selectPrinterDialog.setTitle(fr.getString(R.string.select_usb_printer));
                selectPrinterDialog.setItems(permNames, new UsbDevicePickListener(this, perms, context, usbManager));
                // Cancel has no listener, so it only closes the dialog.
                selectPrinterDialog.setNegativeButton(fr.getString(R.string.cancel), null);
                selectPrinterDialog.create().show();
                break;
        }
    }
}
