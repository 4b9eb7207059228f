/*
 * Applies a confirmed printer update once the user answers the dialog raised by a printer form.
 * Mode 0 reads screen state from the BluetoothPrinterFragment behind a PrinterClickListener
 * parent; any other mode reads it from the AddUsbPrinterFragment behind a PrinterClickListener2
 * parent, so the parent passed in must match the mode or the cast fails. On Yes, the printers row
 * found under the form's old name is overwritten and the old category rows under that name are
 * removed. Shared printers also get their printer_offline row inserted or updated. Each selected
 * category is then written again under the new tag before the printers list is shown.
 */
package app.printer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import app.pos.HomeFragment;

/**
 * Handles the Yes/No buttons of the update-printer confirmation; mode 0 updates a printer from
 * BluetoothPrinterFragment, any other mode one from AddUsbPrinterFragment.
 */
public final class PrinterSaveListener implements DialogInterface.OnClickListener {
    /**
     * Also decides which concrete type parent is cast to in onClick.
     */
    public final int mode;
    /**
     * Receipts switch state, written as 1 or 0 in the fourth column.
     */
    public final boolean option1;
    /**
     * Automatic printing switch state, written as 1 or 0 in the eighth column.
     */
    public final boolean option2;
    /**
     * Paper width switch state, written as 1 or 0 in the ninth column.
     */
    public final boolean option3;
    /**
     * Selected categories, already split on ", ". Each becomes one printer_categories row.
     */
    public final String[] categories;
    public final View.OnClickListener parent;
    /**
     * The new printer name. It may differ from printerData.get(0), which still holds the old name
     * used to find the rows to change.
     */
    public final String tag;

    public PrinterSaveListener(View.OnClickListener listener, String s, boolean z, boolean z1, boolean z2, String[] ss, int i1) {
        this.mode = i1;
        this.parent = listener;
        this.tag = s;
        this.option1 = z;
        this.option2 = z1;
        this.option3 = z2;
        this.categories = ss;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                Integer three = 3;
                Integer one = 1;
                Integer zero = 0;
                PrinterClickListener listener = (PrinterClickListener) this.parent;
                BluetoothPrinterFragment fragment = listener.fragment;

                // -1 is DialogInterface.BUTTON_POSITIVE, so only Yes applies the update. Any other
                // button falls through to the return below and nothing is changed.
                if (which == -1) {
                    // Uses the same column order as the insert path: tag, two nulls, receipts,
                    // savedValue, null, 3, automatic, paper width.
                    ArrayList list = new ArrayList();
                    String tag = this.tag;
                    list.add(tag);
                    list.add(null);
                    list.add(null);
                    boolean receiptsOption = this.option1;
                    if (receiptsOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    list.add(fragment.savedValue);
                    list.add(null);
                    list.add(three);
                    boolean automaticOption = this.option2;
                    if (automaticOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    boolean posOption = this.option3;
                    if (posOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    // On the server path, the update goes through updateRowsWithServer keyed by
                    // the old name. A -1 result stops here with a message, before any category row
                    // is touched.
                    if (fragment.session.getCode().equals("1") && !fragment.sharePrinterSwitch.isChecked()) {
                        if (fragment.db.updateRowsWithServer("printers", list, "name=?", (String) fragment.printerData.get(0), fragment.session.getPassword(), fragment.session.getStoreName()) == -1) {
                            if (fragment.session.isEmployee()) {
                                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_updating_printer), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // Clears the old name's server category rows so the loop below writes
                            // the new set without leftovers.
                            fragment.db.deleteOnServer("printer_categories", "namePrinter", (String) fragment.printerData.get(0), fragment.session.getPassword(), fragment.session.getStoreName());
                        }
                    } else {
                        // On the local path, the printers row is updated and its local category
                        // rows are dropped, both looked up by the old name. The loop below re-adds
                        // categories under the new tag, so a rename moves them too.
                        fragment.db.updateRows("printers", list, "name=?", (String) fragment.printerData.get(0));
                        fragment.db.deleteWhere("printer_categories", "namePrinter", (String) fragment.printerData.get(0));
                        // With sharing on, the server copies of the category rows are also
                        // cleared, and printer_offline is brought in line with the new values.
                        if (fragment.sharePrinterSwitch.isChecked()) {
                            fragment.db.deleteOnServer("printer_categories", "namePrinter", (String) fragment.printerData.get(0), fragment.session.getPassword(), fragment.session.getStoreName());
                            // checkUnique returns -1 when the name already exists, so a new
                            // printer_offline row is inserted only when none exists under the old name.
                            if (fragment.db.hasValue("printer_offline", "name", (String) fragment.printerData.get(0)) != -1) {
                                // Holds the same values as list but as an array, the form
                                // insertRow takes. It is used only when hasValue does not return
                                // -1.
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
                                fragment.db.insertRow("printer_offline", insertData);
                            } else {
                                // Looked up by the old name, as in the check above, so a renamed
                                // printer's row is renamed rather than duplicated.
                                fragment.db.updateRows("printer_offline", list, "name=?", (String) fragment.printerData.get(0));
                            }
                        }
                    }
                    // Runs on both paths once the printers row is updated. For example, categories
                    // {"Todas las categorías", "Drinks"} with tag "Bar" give the rows ("Bar", "All
                    // Categories") and ("Bar", "Drinks").
                    String[] categories = this.categories;
                    for (String item : categories) {
                        Object[] insertData = new Object[2];
                        insertData[0] = tag;
                        // Translated "All Categories" labels are stored under the English name
                        String[] allCategories = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};
                        boolean exists = false;
                        for (String category : allCategories) {
                            if (item.equals(category)) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) {
                            insertData[1] = "All Categories";
                        } else {
                            insertData[1] = item;
                        }
                        // Unlike the printers update, this choice follows only the session code,
                        // not the share switch.
                        if (fragment.session.getCode().equals("1")) {
                            fragment.db.insertRowWithServer("printer_categories", insertData, fragment.session.getPassword(), fragment.session.getStoreName());
                        } else {
                            fragment.db.insertRow("printer_categories", insertData);
                        }
                    }
                    // The message and the switch to the printers list come after every category
                    // row has been attempted.
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.updated_printer), Toast.LENGTH_SHORT).show();
                    HomeFragment.showMainFragment(new PrintersFragment(), fragment.getActivity());
                    return;
                }
                // Reached for any button other than Yes; the dialog closes and nothing is written.
                return;
            }
            default: {
                // The USB path mirrors mode 0 with three differences: printerPort and
                // printerAddress fill the fifth and sixth columns, and the seventh column holds
                // the fixed value 2. Its database, settings and share switch come from
                // AddUsbPrinterFragment.
                Integer two = 2;
                Integer one = 1;
                Integer zero = 0;
                PrinterClickListener2 listener2 = (PrinterClickListener2) this.parent;
                AddUsbPrinterFragment fragment2 = listener2.fragment;

                // Uses the same BUTTON_POSITIVE check as mode 0.
                if (which == -1) {
                    ArrayList list = new ArrayList();
                    String tag = this.tag;
                    list.add(tag);
                    list.add(null);
                    list.add(null);
                    boolean receiptsOption = this.option1;
                    if (receiptsOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    list.add(fragment2.printerPort);
                    list.add(fragment2.printerAddress);
                    list.add(two);
                    boolean automaticOption = this.option2;
                    if (automaticOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    boolean posOption = this.option3;
                    if (posOption) {
                        list.add(one);
                    } else {
                        list.add(zero);
                    }
                    // The server path applies when the settings code is "1" and sharing is off. A
                    // -1 update result ends with a message before any category row is changed.
                    if (fragment2.settingsHelper.getCode().equals("1") && !fragment2.shareSwitch.isChecked()) {
                        if (fragment2.printerDb.updateRowsWithServer("printers", list, "name=?", (String) fragment2.printerData.get(0), fragment2.settingsHelper.getPassword(), fragment2.settingsHelper.getStoreName()) == -1) {
                            if (fragment2.settingsHelper.isEmployee()) {
                                Toast.makeText(fragment2.getActivity(), fragment2.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                Toast.makeText(fragment2.getActivity(), fragment2.getString(R.string.error_updating_printer), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            fragment2.printerDb.deleteOnServer("printer_categories", "namePrinter", (String) fragment2.printerData.get(0), fragment2.settingsHelper.getPassword(), fragment2.settingsHelper.getStoreName());
                        }
                    } else {
                        // Local update and category cleanup are keyed by the old name, as in mode
                        // 0.
                        fragment2.printerDb.updateRows("printers", list, "name=?", (String) fragment2.printerData.get(0));
                        fragment2.printerDb.deleteWhere("printer_categories", "namePrinter", (String) fragment2.printerData.get(0));
                        if (fragment2.shareSwitch.isChecked()) {
                            fragment2.printerDb.deleteOnServer("printer_categories", "namePrinter", (String) fragment2.printerData.get(0), fragment2.settingsHelper.getPassword(), fragment2.settingsHelper.getStoreName());
                            // As in mode 0, a new printer_offline row is inserted only when
                            // hasValue does not return -1; otherwise the existing row under the
                            // old name is updated.
                            if (fragment2.printerDb.hasValue("printer_offline", "name", (String) fragment2.printerData.get(0)) != -1) {
                                Object[] insertData = new Object[9];
                                insertData[0] = tag;
                                insertData[1] = null;
                                insertData[2] = null;
                                if (receiptsOption) {
                                    insertData[3] = one;
                                } else {
                                    insertData[3] = zero;
                                }
                                insertData[4] = fragment2.printerPort;
                                insertData[5] = fragment2.printerAddress;
                                insertData[6] = two;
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
                                fragment2.printerDb.insertRow("printer_offline", insertData);
                            } else {
                                fragment2.printerDb.updateRows("printer_offline", list, "name=?", (String) fragment2.printerData.get(0));
                            }
                        }
                    }
                    // Re-adds categories under the new tag, mapping any listed translation of "All
                    // Categories" to the English label.
                    String[] categories = this.categories;
                    for (String item : categories) {
                        Object[] insertData = new Object[2];
                        insertData[0] = tag;
                        // Translated "All Categories" labels are stored under the English name
                        String[] allCategories = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};
                        boolean exists = false;
                        for (String category : allCategories) {
                            if (item.equals(category)) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) {
                            insertData[1] = "All Categories";
                        } else {
                            insertData[1] = item;
                        }
                        if (fragment2.settingsHelper.getCode().equals("1")) {
                            fragment2.printerDb.insertRowWithServer("printer_categories", insertData, fragment2.settingsHelper.getPassword(), fragment2.settingsHelper.getStoreName());
                        } else {
                            fragment2.printerDb.insertRow("printer_categories", insertData);
                        }
                    }
                    Toast.makeText(fragment2.getActivity(), fragment2.getString(R.string.updated_printer), Toast.LENGTH_SHORT).show();
                    // Shows the printers list after the update and the category writes.
                    HomeFragment.showMainFragment(new PrintersFragment(), fragment2.getActivity());
                    return;
                }
                return;
            }
        }
    }
}
