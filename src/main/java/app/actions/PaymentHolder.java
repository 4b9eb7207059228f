/*
 * Holds the state for one main-thread step in generic fields whose meaning depends on mode; four
 * constructors, one per calling screen, fill them. The polling job posts itself again through the
 * service handler, so it keeps repeating until it is removed from that handler. The two payment
 * jobs make the touch-blocked window usable again before showing anything. The table job builds
 * the tile views from the local database and, in sync mode, starts a background sync plus a
 * delayed refresh.
 */
package app.actions;

import android.view.WindowManager;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.talbeza.cafePOS.Main.OrderPollingService;
import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.orders.DelayedPaymentTask;
import app.orders.OrderCompletedFragment;
import app.orders.PaymentConfirmListener;
import app.orders.PaymentFragment;
import app.orders.TableSelectionFragment;
import app.orders.TableStatusUpdater;
import app.orders.ViewPositioner;
import app.pos.DraggableFab;
import app.pos.HomeFragment;

/**
 * Runnable posted to the main thread with one of four jobs, chosen by mode:
 * 1 shows the card-payment error dialog of the payment screen (Retry or complete the payment),
 * 2 shows the payment-completed screen after the payment screen saved its receipt,
 * 3 polls the kitchen display for completed orders, again every poll interval of the service,
 * 4 draws the tables of the table-selection screen and starts its refresh in sync mode.
 */
public final class PaymentHolder implements Runnable {
    public final int mode;
    /** The screen the job works on. */
    public final Object fragment;
    /** The payment screen whose dialog this is (mode 1). */
    public final Object owner;
    /** Mode 2: the new receipt id. Mode 4: the request body of the table sync. */
    public final Object receiptId;
    /** Mode 1: the receipt reference. Mode 2: the buyer VAT id. Mode 4: the username. */
    public final Object paymentId;
    /** Mode 1: the error message. Mode 2: the saved receipt row. Mode 4: the screen's view. */
    public final Object details;
    /**
     * Only the error constructor fills this, so that Retry can go on with the same intent; every
     * other mode leaves it null.
     */
    public final PaymentIntent paymentIntent;
    /** Mode 3: the polling service. */
    public Object target;
    /** Read by the store list job of the cafe screen. */
    public Object activity;

    /**
     * Completion constructor for mode 2; fragment and owner both hold the payment screen.
     */
    public PaymentHolder(PaymentFragment fragment, Object[] receiptRow, String receiptId, String buyerId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.owner = fragment;
        this.details = receiptRow;
        this.receiptId = receiptId;
        this.paymentId = buyerId;
        this.paymentIntent = null;
    }

    /**
     * Always mode 1; receiptId stays null because the error branch never reads it.
     */
    public PaymentHolder(PaymentFragment fragment, String message, PaymentIntent paymentIntent, String reference) {
        this.mode = 1;
        this.fragment = fragment;
        this.owner = fragment;
        this.details = message;
        this.paymentIntent = paymentIntent;
        this.paymentId = reference;
        this.receiptId = null;
    }

    /**
     * Table screen constructor for mode 4: the default branch reads the view, the request body and
     * the username from these slots.
     */
    public PaymentHolder(TableSelectionFragment fragment, View view, String requestJson, String username, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.owner = fragment;
        this.details = view;
        this.receiptId = requestJson;
        this.paymentId = username;
        this.paymentIntent = null;
    }

    /**
     * Always mode 3, and this is the only constructor that sets target; the email, user name and
     * store are passed to the fetch on every poll.
     */
    public PaymentHolder(OrderPollingService service, String email, String userName, String store) {
        this.mode = 3;
        this.target = service;
        this.fragment = service;
        this.owner = service;
        this.details = email;
        this.paymentId = userName;
        this.receiptId = store;
        this.paymentIntent = null;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                OrderPollingService service = (OrderPollingService) target;
                // The fetch runs inside this run() call, on the thread of the service handler,
                // before the next poll is scheduled, so a slow fetch pushes every later poll back
                // by its own duration.
                new BackgroundFetchTask(1, this, details, paymentId, receiptId).run();
                // Posting this same object again keeps the loop going; removing it from
                // service.handler's callbacks is what stops it.
                service.handler.postDelayed(this, OrderPollingService.POLL_INTERVAL);
                return;
            }
            case 1: {
                PaymentFragment paymentFragment = (PaymentFragment) fragment;
                String reference = (String) paymentId;
                // The flag is cleared first so that the user can tap the dialog.
                paymentFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(paymentFragment.getContext(), R.style.AlertDialogTheme);
                builder.setTitle((String) details);
                builder.setMessage(paymentFragment.getString(R.string.do_you_wish_to_retry));
                // The dialog cannot be cancelled, so the user has to choose either Retry or
                // completing the payment.
                builder.setCancelable(false);
                builder.setPositiveButton(paymentFragment.getString(R.string.retry_order), new PaymentConfirmListener(this, paymentIntent, reference));
                // Completing records the sale as paid by card without the reader.
                builder.setNegativeButton(paymentFragment.getString(R.string.complete_payment), (dialog, which) -> {
                    dialog.dismiss();
                    // saveOrderReceipt runs on its own thread, not in this click callback on the
                    // main thread; it gets mode 1 and the reference, with null as its third
                    // argument.
                    new Thread(() -> PaymentFragment.saveOrderReceipt(paymentFragment, 1, null, reference)).start();
                });
                builder.show();
                return;
            }
            case 2: {
                PaymentFragment paymentFragment = (PaymentFragment) fragment;
                paymentFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Index 6 of the receipt row is the change, 0 for card and wire transfer.
                double change = (Double) ((Object[]) details)[6];
                // Locale.UK makes the decimal separator a point whatever the device locale is.
                DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                // For example, a change of 150.0 shows as 150, 12.5 shows as 12.50 and 150.5 shows
                // as 150.50.
                String changeText = change > 99.0 && change == (int) change ? String.valueOf((int) change) : format.format(change);
                HomeFragment.showMainFragment(new OrderCompletedFragment(changeText, (String) receiptId, (String) paymentId), paymentFragment.getActivity());
                return;
            }
            default: {
                TableSelectionFragment tables = (TableSelectionFragment) fragment;
                drawTables(tables);
                // With no saved tables this shows the configuration prompt instead.
                new TableStatusUpdater(tables, 1).run();
                // Only a session whose code is "1" starts the sync and refresh here; any other
                // session keeps the colours just drawn.
                if (tables.credentials.getCode().equals("1")) {
                    // Both the handler and refreshTask are stored on the fragment, where the
                    // pending refresh can be removed by reference.
                    tables.handler = new Handler(Looper.getMainLooper());
                    tables.refreshTask = new DelayedPaymentTask(this, 0);
                    // The DelayedPaymentTask in mode 1 starts right away on a new thread, while
                    // the one in mode 0 runs on the main looper 7500 ms later.
                    new Thread(new DelayedPaymentTask(this, 1)).start();
                    tables.handler.postDelayed(tables.refreshTask, 7500);
                }
            }
        }
    }

    /**
     * One button per tableLayout row (id, x, y, square, saved height, saved width), placed at the
     * saved position scaled to the current layout size. Red tables have an open order, green ones
     * are free; in an employee session of a cloud account they start gray and disabled until the
     * sync tells which tables the employee may serve.
     */
    private void drawTables(TableSelectionFragment tables) {
        // Querying "*" returns every column of every row as one flat list, row after row, so the
        // row at position k starts at index 6k.
        ArrayList<String> rows = tables.database.queryColumn("tableLayout", "*", "", "");
        // The table numbers of orders that are not completed; a table with several open orders
        // appears several times, which contains does not care about.
        ArrayList<String> openTables = tables.database.queryColumn("orders", "tableNumber", "completed", "0");
        boolean restricted = tables.credentials.getCode().equals("1") && tables.credentials.isEmployee();
        // The bound i + 5 stops the loop before a trailing incomplete row instead of reading past
        // the end of the list.
        for (int i = 0; i + 5 < rows.size(); i += 6) {
            String tableId = rows.get(i);
            boolean square = rows.get(i + 3).equals("1");
            boolean open = openTables.contains(tableId);
            DraggableFab table = new DraggableFab(tables.getContext());
            table.setMovable(false);
            table.setCustomSize((int) tables.tableSize);
            if (open) {
                // When a table has several matching orders, the realOrderId the query returns last
                // is the one shown.
                ArrayList<String> order = tables.database.queryColumn("orders", "realOrderId", "tableNumber", tableId);
                table.renderText("Table " + tableId + "\nOrder " + order.get(order.size() - 1), square);
            } else {
                table.renderText(tableId.length() == 1 ? "Table " + tableId + " " : "Table " + tableId, square);
            }
            // In a restricted session gray wins over red and green, so an open table is not marked
            // until its colour is changed later.
            int color = restricted ? tables.grayColor : open ? tables.redColor : tables.greenColor;
            table.setBackgroundTintList(ColorStateList.valueOf(color));
            table.setEnabled(!restricted);
            if (square) {
                table.setShapeAppearanceModel(tables.shapeAppearance);
            }
            // Integer.parseInt throws NumberFormatException for an id that is not a number, which
            // ends the loop and leaves the later tables undrawn.
            table.setOnClickListener(new StoreNavClickListener(tables, openTables, Integer.parseInt(tableId)));
            tables.tablesLayout.addView(table, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            // ViewPositioner gets x with the saved width (column 5) and the current width, then y
            // with the saved height (column 4) and the current height.
            table.getViewTreeObserver().addOnGlobalLayoutListener(new ViewPositioner(table,
                    Double.parseDouble(rows.get(i + 1)), Integer.parseInt(rows.get(i + 5)), tables.tablesLayout.getWidth(),
                    Double.parseDouble(rows.get(i + 2)), Integer.parseInt(rows.get(i + 4)), tables.tablesLayout.getHeight()));
        }
    }
}
