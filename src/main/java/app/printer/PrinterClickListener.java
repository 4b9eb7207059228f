/*
 * Handles the two buttons of the Bluetooth printer form. Mode 0 checks the form and then either
 * inserts a new printer or, when the save button shows the update label, asks for confirmation and
 * passes the update to PrinterSaveListener. Any other mode asks whether to delete the printer
 * named in printerData. All state comes from the BluetoothPrinterFragment given to the
 * constructor: its views, switches, database helper and session. A successful insert writes one
 * printers row, possibly a printer_offline row, and one printer_categories row per selected
 * category, then returns to the printers list.
 */
package app.printer;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import app.actions.DialogClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.pos.HomeFragment;

public final class PrinterClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 saves the form, and any other value opens the delete
     * confirmation.
     */
    public final int mode;
    public final BluetoothPrinterFragment fragment;


    public PrinterClickListener(BluetoothPrinterFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // These boxed values fill the 0/1 switch columns and the fixed 3 in the seventh
                // column.
                Integer one = 1;
                Integer zero = 0;
                Integer three = 3;
                BluetoothPrinterFragment fragment = this.fragment;
                ArrayList printerData = fragment.printerData;
                // Any exception in the checks or writes is caught and only printed, so the user
                // sees no message. For example, printerData.get(0) on an empty list in update mode
                // would throw here.
                try {
                    // The checks run in order and stop at the first one that fails: tag, then
                    // category choice, then a chosen Bluetooth device in savedValue.
                    if (fragment.tagField.getText().toString().equals("")) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_tag), Toast.LENGTH_SHORT).show();
                    } else if (fragment.categoriesSpinner.getSelectedItem().toString().equals(fragment.getString(R.string.select_categories))) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_categories), Toast.LENGTH_SHORT).show();
                    } else if (fragment.savedValue == null) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.pls_select_bluetooth_printer), Toast.LENGTH_SHORT).show();
                    } else {
                        String tag = fragment.tagField.getText().toString().trim();
                        // The spinner text holds the categories joined by ", ". For example,
                        // "Drinks, Desserts" becomes two entries, and each is stored below as its
                        // own printer_categories row.
                        String[] categories = fragment.categoriesSpinner.getSelectedItem().toString().split(", ");
                        boolean receiptsOption = fragment.printReceiptsSwitch.isChecked();
                        boolean automaticOption = fragment.automaticPrintingSwitch.isChecked();
                        boolean posOption = fragment.paperWidthSwitch.isChecked();
                        // The save button's label selects the mode. When it reads the update text,
                        // the form edits the printer named in printerData.get(0); otherwise it
                        // adds a new one.
                        if (fragment.saveButton.getText().toString().equals(fragment.getString(R.string.update_printer))) {
                            // checkUnique returns -1 when a row with that value already exists
                            if (tag.equals(printerData.get(0)) || fragment.db.hasValue("printers", "name", tag) != -1) {
                                // Reached when the tag is unchanged or hasValue returns something
                                // other than -1. Nothing is written yet; the dialog's Yes button
                                // triggers PrinterSaveListener mode 0 with the collected values.
                                PrinterSaveListener listener = new PrinterSaveListener(this, tag, receiptsOption, automaticOption, posOption, categories, 0);
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext());
                                builder.setTitle(fragment.getString(R.string.update_printer));
                                builder.setMessage(fragment.getString(R.string.want_update_printer, printerData.get(0)));
                                builder.setPositiveButton(fragment.getString(R.string.yes), listener);
                                builder.setNegativeButton(fragment.getString(R.string.no), listener);
                                builder.show();
                                // Returning here leaves the update to the dialog. Falling through
                                // means the new tag failed the check and only the error message is
                                // shown.
                                return;
                            }
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_printer_tag), Toast.LENGTH_SHORT).show();
                        } else {
                            // Column order of a printers row as written here: tag, two nulls,
                            // receipts flag, device from savedValue, null, the fixed 3, automatic
                            // flag, paper width flag. PrinterSaveListener builds the same order
                            // for updates.
                            Object[] insertData = new Object[9];
                            insertData[0] = tag;
                            insertData[1] = null;
                            insertData[2] = null;
                            if (receiptsOption) {
                                insertData[3] = one;
                            } else {
                                insertData[3] = zero;
                            }
                            insertData[4] = fragment.savedValue;
                            insertData[5] = null;
                            insertData[6] = three;
                            if (automaticOption) {
                                insertData[7] = one;
                            } else {
                                insertData[7] = zero;
                            }
                            if (posOption) {
                                insertData[8] = one;
                            } else {
                                insertData[8] = zero;
                            }
                            // This runs before any write, so a device for which hasValue returns
                            // -1 blocks the insert entirely.
                            if (fragment.db.hasValue("printers", "printerDeviceName", fragment.savedValue) == -1) {
                                Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_exists_usb), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            long i = -1;
                            // With session code "1" and sharing off, the row goes through
                            // insertRowWithServer using the session's password and store name.
                            // Otherwise it is written locally and, if sharing is on, also copied
                            // to printer_offline when hasValue on that table does not return -1.
                            if (fragment.session.getCode().equals("1") && !fragment.sharePrinterSwitch.isChecked()) {
                                i = fragment.db.insertRowWithServer("printers", insertData, fragment.session.getPassword(), fragment.session.getStoreName());
                            } else {
                                i = fragment.db.insertRow("printers", insertData);
                                if (fragment.sharePrinterSwitch.isChecked() && fragment.db.hasValue("printer_offline", "name", tag) != -1) {
                                    fragment.db.insertRow("printer_offline", insertData);
                                }
                            }
                            // A -1 from the insert counts as failure. Employees get the longer
                            // permissions message, others a generic error, and no category rows
                            // are written.
                            if (i == -1) {
                                if (fragment.session.isEmployee()) {
                                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_inserting_printer), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.printer_inserted), Toast.LENGTH_SHORT).show();
                            // Category rows follow only a successful printers insert. Unlike that
                            // insert, they use the server call whenever the session code is "1",
                            // whatever the share switch says.
                            for (String category : categories) {
                                Object[] catInsertData = new Object[2];
                                catInsertData[0] = tag;
                                // Translated "All Categories" labels are stored under the English name
                                String[] allCategories = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};
                                boolean foundAllCategories = false;
                                for (String cat : allCategories) {
                                    if (category.equals(cat)) {
                                        foundAllCategories = true;
                                        break;
                                    }
                                }
                                // For example, "Alle Kategorien" is stored as "All Categories",
                                // while "Drinks" is stored unchanged.
                                if (foundAllCategories) {
                                    catInsertData[1] = "All Categories";
                                } else {
                                    catInsertData[1] = category;
                                }
                                if (fragment.session.getCode().equals("1")) {
                                    fragment.db.insertRowWithServer("printer_categories", catInsertData, fragment.session.getPassword(), fragment.session.getStoreName());
                                } else {
                                    fragment.db.insertRow("printer_categories", catInsertData);
                                }
                            }
                            // Replaces the form with the printers list once every category row has
                            // been written.
                            HomeFragment.showMainFragment(new PrintersFragment(), fragment.getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Any mode other than 0 opens a delete confirmation. Both of its buttons go to
                // DialogClickListener mode 7, which receives this listener.
                DialogClickListener listener = new DialogClickListener(this, 7);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.getContext());
                String title = this.fragment.getString(R.string.delete_printer);
                builder.setTitle(title);
                builder.setMessage(this.fragment.getString(R.string.want_delete_printer, this.fragment.printerData.get(0)));
                builder.setPositiveButton(this.fragment.getString(R.string.delete), listener);
                builder.setNegativeButton(this.fragment.getString(R.string.no), listener);
                builder.show();
                return;
            }
        }
    }
}
