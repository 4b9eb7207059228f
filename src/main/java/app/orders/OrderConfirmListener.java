/*
 * Confirms a pending order from a dialog. It dismisses the dialog, then saves a receipt on the
 * CartFragment held by the PosTask, passing the item map and the fixed arguments 1, 0.0 and null.
 */
package app.orders;

import android.content.DialogInterface;

import java.util.HashMap;

public final class OrderConfirmListener implements DialogInterface.OnClickListener {
    public final PosTask owner;
    public final HashMap items;

    public OrderConfirmListener(PosTask posTask, HashMap hashMap) {
        this.owner = posTask;
        this.items = hashMap;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        CartFragment cartFragment = (CartFragment) this.owner.target;

        dialogInterface.dismiss();
        CartFragment.saveReceipt(cartFragment, 1, 0.0d, this.items, null);
    }
}
