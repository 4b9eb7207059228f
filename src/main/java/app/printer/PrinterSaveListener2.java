/*
 * Applies a confirmed printer update from the TCP form. The yes button rebuilds the printer row
 * from the values captured when the dialog was built and updates the row stored under the old tag
 * in owner.arguments. It then drops the old category rows, writes new ones under the new tag and
 * returns to the printers list. As for inserts in PrinterButtonListener, the preferences code and
 * the share switch decide whether the server or the local database is written.
 */
package app.printer;

import android.content.DialogInterface;
import android.widget.Toast;

import app.pos.HomeFragment;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

public final class PrinterSaveListener2 implements DialogInterface.OnClickListener {

    /**
     * Gives access to the fragment through its owner field.
     */
    public final PrinterButtonListener listener;
    public final String printerName;
    public final String hostPrinter;
    public final Integer portPrinter;
    public final boolean printReceipts;
    public final boolean automaticPrinting;
    public final boolean paperWidth;
    /**
     * Already split from the spinner text, so it may hold localized all-categories labels.
     */
    public final String[] categories;

    //Constructor
    public PrinterSaveListener2(PrinterButtonListener listener, String printerName, String hostPrinter, Integer portPrinter, boolean printReceipts, boolean automaticPrinting, boolean paperWidth, String[] categories) {
        this.listener = listener;
        this.printerName = printerName;
        this.hostPrinter = hostPrinter;
        this.portPrinter = portPrinter;
        this.printReceipts = printReceipts;
        this.automaticPrinting = automaticPrinting;
        this.paperWidth = paperWidth;
        this.categories = categories;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Integer one = 1;
        Integer zero = 0;

        TcpPrinterFragment fragment = listener.owner;

        // Only the yes button does work; no, or any other button, falls to default and writes
        // nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                //Prepare for the update
                ArrayList printValues = new ArrayList();
                printValues.add(printerName);
                printValues.add(hostPrinter);
                printValues.add(portPrinter);
                if (printReceipts) {
                    printValues.add(one);
                } else {
                    printValues.add(zero);
                }
                printValues.add(null);
                printValues.add(null);
                printValues.add(one);

                if (automaticPrinting) {
                    printValues.add(one);
                } else {
                    printValues.add(zero);
                }

                if (paperWidth) {
                    printValues.add(one);
                } else {
                    printValues.add(zero);
                }

                //Update Printer
                if (fragment.preferences.getCode().equals("1") && !fragment.shareSwitch.isChecked()) {
                    if (fragment.database.updateRowsWithServer("printers", printValues, "name=?", (String) fragment.arguments.get(0), fragment.preferences.getPassword(), fragment.preferences.getStoreName()) == -1) {
                        if (!fragment.preferences.isEmployee()) {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_updating_printer), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        }
                        break;
                    } else {
                        // Old categories are deleted on the server only after the update
                        // succeeded.
                        fragment.database.deleteOnServer("printer_categories", "namePrinter", (String) fragment.arguments.get(0), fragment.preferences.getPassword(), fragment.preferences.getStoreName());
                    }
                } else {
                    // The local path, taken when the code is not "1" or the printer is shared; old
                    // categories are deleted locally.
                    fragment.database.updateRows("printers", printValues, "name=?", (String) fragment.arguments.get(0));
                    fragment.database.deleteWhere("printer_categories", "namePrinter", (String) fragment.arguments.get(0));

                    //Insert the printer in printer_offline
                    if (fragment.shareSwitch.isChecked()) {
                        // A shared printer's categories are also removed from the server under the
                        // old tag.
                        fragment.database.deleteOnServer("printer_categories", "namePrinter", (String) fragment.arguments.get(0), fragment.preferences.getPassword(), fragment.preferences.getStoreName());
                        // checkUnique returning anything other than -1 is treated as "name not
                        // present" under the old name, so a new offline row is inserted. Otherwise
                        // the existing row is updated.
                        if (fragment.database.hasValue("printer_offline", "name", (String) fragment.arguments.get(0)) != -1) {
                            // The same values as printValues, held as an array for insertRow.
                            Object[] values = {printerName, hostPrinter, portPrinter,
                                    printReceipts ? one : zero, null, null, one,
                                    automaticPrinting ? one : zero, paperWidth ? one : zero};
                            fragment.database.insertRow("printer_offline", values);
                        } else {
                            fragment.database.updateRows("printer_offline", printValues, "name=?", (String) fragment.arguments.get(0));
                        }
                    }
                }

                //Insert printer categories
                for (String category : categories) {
                    String categoriesCategory = category;

                    Object[] values = {printerName, "All Categories"};

                    String[] categoriesList2 = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};

                    for (String cat : categoriesList2) {
                        if (category.equals(cat)) {
                            categoriesCategory = "All Categories";
                            break;
                        } else {
                            categoriesCategory = category;
                        }
                    }
                    values[1] = categoriesCategory;

                    // Server inserts follow the code alone, whatever the share switch says.
                    if (fragment.preferences.getCode().equals("1")) {
                        fragment.database.insertRowWithServer("printer_categories", values, fragment.preferences.getPassword(), fragment.preferences.getStoreName());
                    } else {
                        fragment.database.insertRow("printer_categories", values);
                    }
                }

                // Reached after a server update that did not return -1, or after any local update.
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.updated_printer), Toast.LENGTH_SHORT).show();
                HomeFragment.showMainFragment(new PrintersFragment(), fragment.getActivity());
                break;
            default:
                break;

        }
    }
}
