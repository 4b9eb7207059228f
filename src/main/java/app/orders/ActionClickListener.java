/*
 * Reacts to a click on one of two OrderCompletedFragment buttons, chosen by mode: mode 0 picks the
 * screen that follows a finished order, and any other mode opens a dialog for choosing a printer.
 * Every value it uses is read from the owning fragment when the click happens, not when the
 * listener is built.
 */
package app.orders;

import android.view.View;

import app.actions.DismissDialogListener;
import app.pos.HomeFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 for the next-screen button; any other value opens the printer picker.
     */
    public final int mode;
    public final OrderCompletedFragment owner;

    public ActionClickListener(OrderCompletedFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                OrderCompletedFragment completed = this.owner;
                int orderPosition = completed.orderPosition;
                String orderTime = completed.orderTime;
                String orderId = completed.orderId;
                int paymentType = completed.paymentType;
                // 69420 marks the payment type that continues into the cart
                if (!completed.newOrderButton.getText().toString().equals(completed.getString(R.string.Continue)) || paymentType != 69420) {
                    if (!completed.newOrderButton.getText().toString().equals(completed.getString(R.string.Continue)) || completed.isTakeaway) {
                        HomeFragment.showMainFragment(new TableSelectionFragment(), completed.getActivity());
                        return;
                    } else {
                        // totalText is parsed as a double here, so a value that is not a plain
                        // number throws NumberFormatException.
                        SubFragmentHost.showFragmentInFrame(new SplitPaymentFragment(orderId, orderTime, completed.totalAmount, orderPosition, paymentType, completed.tip, Double.parseDouble(completed.totalText)), completed.getActivity());
                        return;
                    }
                }
                SubFragmentHost.showFragmentInFrame(new CartFragment(orderId, orderTime, orderPosition, completed.articleList, completed.orderList, completed.itemList), completed.getActivity());
                break;
            default:
                OrderCompletedFragment fragment = this.owner;
                ArrayList printers = fragment.database.queryColumn("printers", "name", "", "");
                // The array has two more slots than the list, so toArray puts the printer names in
                // the first n slots and the last two are overwritten next; with three saved
                // printers the dialog shows five entries, USB fourth and Bluetooth fifth.
                String[] items = (String[]) printers.toArray(new String[printers.size() + 2]);
                items[items.length - 2] = fragment.getString(R.string.select_usb_printer);
                items[items.length - 1] = fragment.getString(R.string.select_new_bluetooth);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.AlertDialogTheme);

                builder.setTitle(fragment.getString(R.string.choose_printer));
                builder.setItems(items, new PrinterDialogListener(this, items, printers, 0));
                builder.setNegativeButton(fragment.getString(R.string.cancel), new DismissDialogListener(9));
                builder.create().show();
                break;
        }
    }

}
