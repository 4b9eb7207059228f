/*
 * Runs one of two actions for OrderCreatedFragment, chosen by mode. Mode 0 saves the order through
 * OrderCreatedFragment.saveOrder, fills in the order number, date and table shown on screen, and
 * prints automatic order tickets; any other mode returns to table selection. It sets view text, so
 * it has to run on the main thread.
 */
package app.orders;

import com.talbeza.cafePOS.R;

import app.pos.HomeFragment;

import java.util.ArrayList;
import java.util.Calendar;

public final class OrderInfoRunnable implements Runnable {
    public final int mode;
    public final OrderCreatedFragment fragment;

    public OrderInfoRunnable(OrderCreatedFragment self, int mode) {
        this.mode = mode;
        this.fragment = self;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                OrderCreatedFragment self = this.fragment;
                String tableNumber = self.tableNumber;

                try {
                    boolean saved = OrderCreatedFragment.saveOrder(self);

                    if (saved) {
                        // An existing order keeps its label and gets the current time, cut to the
                        // first 16 characters of Date.toString: weekday, month, day and
                        // hours:minutes. A new order takes the last realOrderId, time and
                        // tableNumber values, which relies on the saved order being the last row.
                        if (self.orderId != null) {
                            self.orderNumber = self.orderLabel;
                            self.orderDate = Calendar.getInstance().getTime().toString().substring(0, 16);
                            self.tableName = tableNumber;
                        } else {
                            ArrayList<?> orderNumbers = self.database.getColumnValues("orders", "realOrderId");
                            self.orderNumber = (String) orderNumbers.get(orderNumbers.size() - 1);
                            ArrayList<?> orderDates = self.database.getColumnValues("orders", "time");
                            self.orderDate = (String) orderDates.get(orderDates.size() - 1);
                            ArrayList<?> tableNumbers = self.database.getColumnValues("orders", "tableNumber");
                            self.tableName = (String) tableNumbers.get(tableNumbers.size() - 1);
                        }

                        self.textViewOrderNumber.setText(self.orderNumber);
                        self.textViewTotal.setText(self.getString(R.string.total, self.total));
                        self.textViewTable.setText(self.getString(R.string.table_n, new Object[]{tableNumber}));

                        // With no printer set for automatic printing, a hint is shown only when
                        // the notifications setting reads "0".
                        if (self.database.queryColumn("printers", "name", "automaticPrint", "1").isEmpty()) {
                            boolean showNotification = ((String) self.userDatabase.getColumnValues("app_settings", "notifications").get(0))
                                    .equals("0");
                            if (showNotification) {
                                new DateLabelFormatter(self.getContext(), false).show(self.getString(R.string.pls_insert_printer_automatic_order));
                            }
                        } else {
                            self.printAutomaticOrders();
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, leaving the screen as it was.
                    e.printStackTrace();
                }
                break;

            default:
                HomeFragment.showMainFragment(new TableSelectionFragment(), this.fragment.getActivity());
        }
    }
}
