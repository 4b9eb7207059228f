/*
 * Handles the save/update and delete buttons of the TCP printer form. Saving checks that tag, IP
 * and port are filled, that a category is chosen and that the port parses as an int. It then
 * either asks to confirm an update, handing the values to PrinterSaveListener2, or inserts a new
 * printer row and its category rows at once. The save button's text decides between the two: the
 * update_printer label means the printer in owner.arguments is being edited. Any action other than
 * 0 asks to confirm deleting that printer.
 */
package app.printer;

import android.view.View;
import android.widget.Toast;

import app.actions.DialogClickListener;
import app.pos.HomeFragment;
import com.talbeza.cafePOS.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class PrinterButtonListener implements View.OnClickListener {

    /**
     * 0 runs save or update; any other value runs delete.
     */
    public final int action;
    public final TcpPrinterFragment owner;

    //Constructor
    public PrinterButtonListener(TcpPrinterFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            case 0:

                // Boxed so they fit the Object[] row as flag columns.
                Integer one = 1;
                Integer zero = 0;

                boolean tag;

                // The printer being edited, with its current tag at index 0; it is read only on
                // the update path.
                ArrayList printerData = owner.arguments;

                //Check empty fields
                if (owner.portField.getText().toString().equals("") || owner.ipField.getText().toString().equals("") || owner.tagField.getText().toString().equals("")) {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                //Check if categories are valid
                if (owner.categorySpinner.getSelectedItem().toString().equals(owner.getString(R.string.select_categories))) {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.insert_valid_categories), Toast.LENGTH_SHORT).show();
                    return;
                }

                String name = owner.tagField.getText().toString().trim(),
                        hostPrinter = owner.ipField.getText().toString().trim();
                Integer portPrinter;

                //Get port
                try {
                    // A non-numeric or out-of-int-range port gives the same invalid-data message,
                    // while any int, such as 70000, is accepted.
                    portPrinter = Integer.parseInt(owner.portField.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get categories
                String[] nameCategories = owner.categorySpinner.getSelectedItem().toString().split(", ");

                //Check what switches are on/off
                boolean printReceipts = owner.printReceiptsSwitch.isChecked(),
                        automaticPrinting = owner.automaticPrintingSwitch.isChecked(),
                        paperWidth = owner.paperWidthSwitch.isChecked();

                //Updating Printer
                if (owner.saveButton.getText().toString().equals(owner.getString(R.string.update_printer))) {

                    //Check if a changed tag is already in use
                    tag = name.equals(printerData.get(0));
                    // The save button's text selects update mode. A kept tag skips this check, and
                    // a new tag is refused when hasValue on printers.name returns -1.
                    if (!tag && owner.database.hasValue("printers",
                            "name", name) == -1) {
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.error_printer_tag), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The same listener serves both dialog buttons and writes nothing until yes is
                    // pressed.
                    PrinterSaveListener2 saveListener2 = new PrinterSaveListener2(this, name, hostPrinter, portPrinter, printReceipts, automaticPrinting, paperWidth, nameCategories);

                    //Confirm the update
                    MaterialAlertDialogBuilder updateBuilder = new MaterialAlertDialogBuilder(owner.getContext());
                    updateBuilder.setTitle(owner.getString(R.string.update_printer));
                    updateBuilder.setMessage(owner.getString(R.string.want_update_printer, printerData.get(0)));
                    updateBuilder.setPositiveButton(owner.getString(R.string.yes), saveListener2);
                    updateBuilder.setNegativeButton(owner.getString(R.string.no), saveListener2);
                    updateBuilder.show();

                    //Saving Printer
                } else {

                    // Column order is tag, host, port, receipts flag, two nulls, constant 1,
                    // automatic flag, paper width flag; PrinterSaveListener2 builds updates in the
                    // same order.
                    Object[] values = {name, hostPrinter, portPrinter,
                            printReceipts ? one : zero, null, null, one,
                            automaticPrinting ? one : zero, paperWidth ? one : zero};

                    //Check ip and port
                    if (owner.database.hasValue("printers", "hostPrinter", hostPrinter) == -1 && owner.database.hasValue("printers", "portPrinter", portPrinter.toString()) == -1) {
                        Toast.makeText(owner.getContext(), owner.getString(R.string.tcp_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //Insert printer
                    long result = 0;
                    // In code "1" mode only unshared printers go to the server. Shared printers,
                    // and every printer in other modes, are inserted locally, and a shared one
                    // also goes into printer_offline when hasValue on its tag does not return -1.
                    if (owner.preferences.getCode().equals("1") && !owner.shareSwitch.isChecked()) {
                        result = owner.database.insertRowWithServer("printers", values, owner.preferences.getPassword(), owner.preferences.getStoreName());
                    } else {
                        result = owner.database.insertRow("printers", values);

                        if (owner.shareSwitch.isChecked()){
                            if (owner.database.hasValue("printer_offline", "name", name) != -1) {
                                owner.database.insertRow("printer_offline", values);
                            }
                        }

                    }
                    // A result of -1 means the printer insert failed, and then no category rows
                    // are written.
                    if (result != -1) {

                        //Insert printer categories
                        Toast.makeText(owner.getContext(), owner.getString(R.string.printer_inserted), Toast.LENGTH_SHORT).show();
                        // Each category becomes one (tag, category) row, with any localized
                        // all-categories label stored as "All Categories": "Tutte le categorie"
                        // becomes "All Categories" while "Drinks" is kept.
                        for (String category : nameCategories) {
                            String categoriesCategory = category;

                            Object[] values2 = {name, "All Categories"};

                            String[] categoriesList2 = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};

                            for (String cat : categoriesList2) {
                                if (category.equals(cat)) {
                                    categoriesCategory = "All Categories";
                                    break;
                                } else {
                                    categoriesCategory = category;
                                }
                            }
                            values2[1] = categoriesCategory;

                            // Category rows follow the preferences code alone, so in code "1" mode
                            // they go to the server even for a printer stored locally as shared.
                            if (owner.preferences.getCode().equals("1")) {
                                owner.database.insertRowWithServer("printer_categories", values2, owner.preferences.getPassword(), owner.preferences.getStoreName());
                            } else {
                                owner.database.insertRow("printer_categories", values2);
                            }
                        }

                        //Go to main screen
                        HomeFragment.showMainFragment(new PrintersFragment(), owner.getActivity());

                    } else {
                        // Employees are told they lack permission; others get a generic insert
                        // error.
                        if (!owner.preferences.isEmployee()) {
                            Toast.makeText(owner.getActivity(), owner.getString(R.string.error_inserting_printer), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(owner.getActivity(), owner.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            default:

                // Delete is only confirmed here; the dialog listener built with this listener and
                // 8 handles both buttons.
                DialogClickListener deletePrinter = new DialogClickListener(this, 8);

                //Confirm the delete
                MaterialAlertDialogBuilder deleteBuilder = new MaterialAlertDialogBuilder(owner.getContext());
                String deleteTitle = owner.getString(R.string.delete_printer);
                deleteBuilder.setTitle(deleteTitle);
                // The message names the printer by owner.arguments index 0.
                deleteBuilder.setMessage(owner.getString(R.string.want_delete_printer, owner.arguments.get(0)));
                deleteBuilder.setPositiveButton(owner.getString(R.string.delete), deletePrinter);
                deleteBuilder.setNegativeButton(owner.getString(R.string.no), deletePrinter);
                deleteBuilder.show();

                break;
        }
    }
}
