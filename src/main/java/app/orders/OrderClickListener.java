/*
 * Handles the add-items and close/pay buttons of EditOrderFragment, chosen by mode. Mode 0 opens
 * an OrderFragment, giving it the fragment's price and quantity maps, table, order id and order
 * number. Any other mode opens a confirmation dialog titled with the order number; its yes and no
 * buttons share one DialogClickListener built from this listener with code 3.
 */
package app.orders;

import android.view.View;

import app.actions.DialogClickListener;
import app.pos.HomeFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

public final class OrderClickListener implements View.OnClickListener {
    public final int mode;
    public final EditOrderFragment fragment;

    public OrderClickListener(EditOrderFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The maps passed here are the same objects populateItems filled, so OrderFragment
                // starts from the order's per-article quantities and totals.
                HomeFragment.showSecondaryFragment(new OrderFragment(false, fragment.priceByArticle, fragment.quantityByArticle, null, fragment.table, fragment.orderId, true, null, fragment.orderNumber), fragment.getActivity());
                break;
            default:
                final DialogClickListener listener = new DialogClickListener(this, 3);
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.AlertDialogTheme);
                String orderNumber = fragment.orderNumber;
                String title = fragment.getString(R.string.complete_order_n, orderNumber);
                dialog.setTitle(title);
                dialog.setMessage(fragment.getString(R.string.want_close_pay_order_table, orderNumber, fragment.table));
                dialog.setPositiveButton(fragment.getString(R.string.yes), listener);
                dialog.setNegativeButton(fragment.getString(R.string.no), listener);
                dialog.show();
        }
    }
}
