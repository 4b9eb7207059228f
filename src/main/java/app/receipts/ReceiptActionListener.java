/*
 * Handles the three buttons of one ReceiptFragment, choosing the behavior from the action code
 * given at construction. A refund first checks the receipt's age using the fragment's reformatted
 * date. When a Stripe terminal is active it also turns employees away, then asks for confirmation
 * through a DialogClickListener. Printing offers the printers flagged for receipts. Repeating an
 * order may fetch data on a joined worker thread, then lists free tables, limited for employees.
 * The fragment fields it reads are assigned in onCreateView before these listeners are attached.
 */
package app.receipts;

import app.actions.BackgroundTask;
import app.actions.DismissDialogListener;
import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.actions.DismissDialogListener;
import app.pos.PosDatabase;
import app.pos.StripeSettings;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONObject;


import java.util.ArrayList;
import java.util.Date;

/**
 * Action listener for receipt buttons
 */
public final class ReceiptActionListener implements View.OnClickListener {

    /**
     * Receipt fragment
     */
    public final ReceiptFragment fragment;

    /**
     * Action to perform
     */
    public final int action;

    /**
     * Constructor
     *
     * @param fragment Receipt fragment
     * @param action   Action to perform
     */
    public ReceiptActionListener(ReceiptFragment fragment, int action) {

        // Set action
        this.action = action;

        // Set fragment
        this.fragment = fragment;
    }

    /**
     * Handle button click
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {

        // Get fragment
        ReceiptFragment f = fragment;

        // ReceiptFragment attaches code 0 to the back button, 1 to the store selection button and
        // 2 to the repeat order button; any code other than 0 or 1 repeats the order.
        switch (action) {

            // Refund receipt
            case 0:

                // ReceiptFragment tints the back button with this gray color state list when the
                // receipt is stored as refunded; the refund flow runs only when the tint differs
                // from it.
                if (f.backButton.getBackgroundTintList() != ContextCompat.getColorStateList(f.getContext(), R.color.gray)) {

                    // Check if receipt is older than 24 hours
                    boolean refundExpired = true;
                    // refundExpired starts as true, so a null parse result or any exception counts
                    // as expired and the refund is refused.
                    try {
                        // f.date is the form built in bindReceiptInfo (weekday, month, day, time,
                        // year), matching the five parts parseReceiptDate reads.
                        Date receiptDate = ReceiptFragment.parseReceiptDate(f, f.date);
                        Date currentDate = new Date();

                        if (receiptDate != null) {

                            long diffInMillis = currentDate.getTime() - receiptDate.getTime();

                            // Integer division drops partial hours: 24 h 59 min gives 24 and is
                            // still refundable, while 25 h 0 min gives 25 and is expired.
                            long diffInHours = diffInMillis / (60 * 60 * 1000);

                            refundExpired = diffInHours > 24;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (refundExpired) {

                        // Show cannot refund message
                        new AlertDialog.Builder(f.getContext(), R.style.AlertDialogTheme)
                                .setTitle(f.getString(R.string.cannot_refund_order))
                                .setMessage(f.getString(R.string.completed_orders_cannot))
                                .setNegativeButton(f.getString(R.string.close), new DismissDialogListener(2))
                                .show();
                        // Stops here so the confirm dialog is never shown for an expired receipt.
                        return;
                    }

                    String infoMessage = f.getString(R.string.refund_receipt_info);

                    // Employees are blocked only while a Stripe terminal is initialized and not
                    // disabled; everyone else gets an extra note quoting the displayed total.
                    if (Terminal.isInitialized() && !StripeSettings.getInstance().disabled) {

                        if (f.userPrefs.isEmployee()) {

                            Toast.makeText(f.getActivity(), f.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The total is the text already shown in totalPriceView, currency suffix
                        // included.
                        infoMessage = infoMessage + "\n\n"
                                + f.getString(R.string.this_is_an_advanced_payment)
                                + " (" + f.totalPriceView.getText().toString() + ").";
                    }

                    // Confirm refund dialog
                    String title = f.getString(R.string.refund_receipt, f.receiptNumber);

                    // Both buttons share this one listener, built with code 5 and this action
                    // listener.
                    DialogClickListener listener = new DialogClickListener(this, 5);

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(f.getContext());
                    builder.setTitle(title);
                    builder.setMessage(infoMessage);
                    builder.setPositiveButton(f.getString(R.string.yes), listener);
                    builder.setNegativeButton(f.getString(R.string.no), listener);
                    builder.show();
                }
                break;

            // Print receipt
            case 1:

                if (f.backButton.getBackgroundTintList() != ContextCompat.getColorStateList(f.getContext(), R.color.gray)) {

                    // Only printers whose printReceipt column is "1" are listed.
                    ArrayList<String> printers = f.database.queryColumn("printers", "name", "printReceipt", "1");

                    String[] items = printers.toArray(new String[printers.size()]);

                    if (items.length == 0) {

                        Toast.makeText(f.getActivity(), f.getString(R.string.pls_insert_printer), Toast.LENGTH_SHORT).show();
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(f.getContext());
                        builder.setTitle(f.getString(R.string.choose_printer));
                        // The printers list passed with the items keeps the same order, so a
                        // picked index matches the printer name at that position.
                        builder.setItems(items, new DialogClickListener2(3, this, printers));
                        builder.setNegativeButton(f.getString(R.string.cancel), new DismissDialogListener(11));
                        builder.create().show();
                    }
                } else {

                    // Refunded receipts cannot be printed
                    Toast.makeText(f.getContext(), f.getString(R.string.cannot_print_refunded), Toast.LENGTH_SHORT).show();
                }
                break;

            // Repeat order
            default:
                try {

                    ArrayList<Integer> secReceipts = new ArrayList<>();

                    // Only for code "1" is the request made; otherwise secReceipts stays empty.
                    if (f.userPrefs.getCode().equals("1")) {

                        JSONObject body = new JSONObject();
                        body.put("username", f.username);
                        body.put("password", f.userPrefs.getPassword());
                        body.put("LKaccessKey9818", "YOUR_ACCESS_KEY");
                        body.put("storename", f.userPrefs.getStoreName());
                        String json = body.toString();

                        // secReceipts is handed to the task and later decides which tables an
                        // employee may pick.
                        Thread thread = new Thread(new BackgroundTask(8, json, this, secReceipts));
                        thread.start();

                        try {
                            // join blocks the click handler until the task finishes, so
                            // secReceipts is complete before the table filter below reads it.
                            thread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Load free tables (no orders or all orders completed)
                    PosDatabase database = f.database;
                    ArrayList<Integer> tables = new ArrayList<>();
                    // The LEFT JOIN keeps tables without orders, where COUNT(o.idOrder) is 0. A
                    // table with orders is free only when every order is completed: completed
                    // values 1 and 1 give SUM 2 equal to COUNT 2, while 1 and 0 give 1 and exclude
                    // it.
                    Cursor cursor = database.db.rawQuery("SELECT tl.idTable FROM tableLayout tl LEFT JOIN orders o ON tl.idTable = o.tableNumber GROUP BY tl.idTable HAVING COUNT(o.idOrder) = 0 OR SUM(o.completed) = COUNT(o.idOrder)",
                            null);
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the column is missing, and then no tables
                        // are collected.
                        int columnIndex = cursor.getColumnIndex("idTable");
                        if (columnIndex >= 0) {
                            do {
                                tables.add(cursor.getInt(columnIndex));
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();

                    // This checks only the unfiltered list; if the employee filter removes every
                    // table, the dialog still opens with no items.
                    if (tables.isEmpty()) {

                        Toast.makeText(f.getContext(), f.getString(R.string.no_tables_are_free), Toast.LENGTH_SHORT).show();
                    } else { // Show dialog with available tables

                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(f.getContext());
                        ArrayList<String> tableStrings = new ArrayList<>();
                        ArrayList<Integer> shownTables = new ArrayList<>();
                        for (int tableNumber : tables) {
                            // Employees see only tables present in secReceipts; other users see
                            // every free table.
                            if (f.userPrefs.isEmployee() && !secReceipts.contains(tableNumber)) {
                                continue;
                            }
                            tableStrings.add(f.getString(R.string.table) + " " + tableNumber);
                            shownTables.add(tableNumber);
                        }

                        String[] tableArray = tableStrings.toArray(new String[0]);
                        builder.setTitle(f.getString(R.string.select) + " " + f.getString(R.string.table));
                        // The dialog cannot be dismissed by back press or outside touch, only by
                        // picking a table or by Cancel.
                        builder.setCancelable(false);
                        // shownTables holds the same filtered tables as tableArray, so an index in
                        // the dialog matches the same position in shownTables.
                        builder.setItems(tableArray, new DialogClickListener2(4, this, shownTables));
                        builder.setNegativeButton(f.getString(R.string.cancel), null);
                        builder.show();
                    }
                } catch (Exception e) {
                    // Any failure, such as a database error or a JSON put, is only printed, and no
                    // dialog or message appears.
                    e.printStackTrace();
                }
                break;
        }
    }
}
