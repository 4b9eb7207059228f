/*
 * Handles the insights screen's buttons and the two dialogs they open, reading and changing
 * InsightsFragment's public state directly. The employee filter dialog shares spareFlags with the
 * fragment, so ticks persist between openings, and each tick updates selectedEmployees. The
 * printer dialog is built from the printers field, which the print button fills just before
 * showing the dialog. That is why the printer-choice handler only works after the print button has
 * run.
 */
package app.insights;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import app.actions.DismissDialogListener;
import app.actions.DialogClickListener;
import app.pos.ConnectionTokenCallback2;

/**
 * Buttons of the insights screen. Mode 0 exports the PDF report, 1 opens the employee filter, 2
 * closes the PDF view and 3 prints the report on a chosen receipt printer. The same object takes
 * the filter's ticks and the printer choice.
 */
public final class ClickListener implements View.OnClickListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    public final InsightsFragment fragment;
    public final int mode;
    /**
     * Filled by the print button and indexed by the printer dialog's which argument. It is null
     * until then.
     */
    public ArrayList<String> printers;

    public ClickListener(InsightsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        InsightsFragment f = fragment;
        switch (mode) {
            case 0:
                // Up to Android 12 writing to Documents needs the storage permission first.
                if (Build.VERSION.SDK_INT <= 32 && ContextCompat.checkSelfPermission(f.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    f.exportLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    f.exportPdf();
                }
                return;
            case 1:
                // The list starts with the account itself, so one entry means no employees.
                if (f.spareList == null || f.spareList.size() <= 1) {
                    Toast.makeText(f.getContext(), f.getString(R.string.no_employees), Toast.LENGTH_SHORT).show();
                    return;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(f.requireContext(), R.style.AlertDialogTheme);
                builder.setTitle(f.getString(R.string.filter_employees));
                // spareFlags is passed by reference, so the dialog opens with the ticks from
                // earlier openings. Its length must equal the list size.
                builder.setMultiChoiceItems((CharSequence[]) f.spareList.toArray(new String[0]), f.spareFlags, this);
                // Not cancelable, so only the close button, handled by DialogClickListener 14,
                // ends the filter.
                builder.setCancelable(false);
                builder.setNegativeButton(f.getString(R.string.close), new DialogClickListener(this, 14));
                builder.show();
                return;
            case 2:
                f.pdfLayout.setVisibility(View.GONE);
                return;
            default:
                // Only printers flagged for receipts are listed, by name. The list is kept for the
                // choice handler below.
                printers = f.database.queryColumn("printers", "name", "printReceipt", "1");
                if (printers.isEmpty()) {
                    Toast.makeText(f.getActivity(), f.getString(R.string.pls_insert_printer), Toast.LENGTH_SHORT).show();
                    return;
                }
                MaterialAlertDialogBuilder printerDialog = new MaterialAlertDialogBuilder(f.requireContext(), R.style.AlertDialogTheme);
                printerDialog.setTitle(f.getString(R.string.choose_printer));
                printerDialog.setItems(printers.toArray(new String[0]), this);
                printerDialog.setNegativeButton(f.getString(R.string.cancel), new DismissDialogListener(17));
                printerDialog.show();
        }
    }

    // A tick of the employee filter.
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the position in spareList, the same order the dialog was built from.
        String employee = (String) fragment.spareList.get(which);
        fragment.spareFlags[which] = isChecked;
        if (isChecked) {
            // The contains check keeps a name from entering twice, so remove below takes out the
            // only occurrence.
            if (!fragment.selectedEmployees.contains(employee)) fragment.selectedEmployees.add(employee);
        } else {
            fragment.selectedEmployees.remove(employee);
        }
    }

    // The printer picked for the report: row 1 host, 2 port, 4 device name or address, 5 serial,
    // 6 type and 8 paper width ("1" for wide paper).
    @Override
    public void onClick(DialogInterface dialog, int which) {
        InsightsFragment f = fragment;
        try {
            ArrayList<String> printer = f.database.queryColumn("printers", "*", "name", printers.get(which));
            // Paper width "1" picks buildReceiptText48, and any other value picks
            // buildReceiptText40.
            String report = "1".equals(printer.get(8)) ? f.buildReceiptText48() : f.buildReceiptText40();
            ConnectionTokenCallback2 printerManager = new ConnectionTokenCallback2(f.getContext(), report);
            switch (printer.get(6)) {
                case "1":
                    // A non-numeric port throws NumberFormatException, which is caught below, and
                    // nothing is printed.
                    printerManager.printNetwork(printer.get(1), Integer.parseInt(printer.get(2)));
                    break;
                case "2":
                    printerManager.printBluetooth(printer.get(4), printer.get(5));
                    break;
                case "3":
                    printerManager.printUsb(printer.get(4));
                    break;
                // An unknown type prints nothing but still closes the dialog.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the dialog whether printing started, failed or was skipped.
        dialog.cancel();
    }
}
