/*
 * One listener type serves two lists, and onClick tells them apart by whether activity is a
 * ReceiptsFragment. For a store button it reads the store name back from the button text, greys
 * out and disables every store button and both action buttons, then loads the store on a new
 * thread. For a receipt row it opens the receipt with the id and number fixed when the listener
 * was built.
 */
package app.actions;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.pos.HomeFragment;
import app.receipts.ReceiptFragment;
import app.receipts.ReceiptsFragment;

import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.R;

/**
 * Click on a list entry, by constructor: a store button of CafeSelect (the buttons are locked and
 * the store is loaded by app.tasks.BackgroundTask 2; TaskRunnable 2 unlocks them on failure), or a
 * receipt row of ReceiptsFragment, which opens that receipt.
 */
public final class ReceiptClickListener implements View.OnClickListener {
    public final Object activity;
    public final Object username;
    public final Object password;
    public final Object previousName;
    /**
     * These fields are not final: a store click overwrites both with the name taken from the
     * button text, while for receipts they hold the receipt id and the receipt number.
     */
    public Object storeId;
    public Object storeName;
    public final LinearLayout item;

    /**
     * Store buttons: the label is STORE_PREFIX followed by the store name; previousName is the
     * user the store is opened for.
     */
    public ReceiptClickListener(CafeSelect activity, String username, String password, String previousName) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.previousName = previousName;
        this.item = null;
    }

    public ReceiptClickListener(ReceiptsFragment fragment, LinearLayout item, String receiptId, String receiptNumber) {
        this.activity = fragment;
        this.item = item;
        this.storeId = receiptId;
        this.storeName = receiptNumber;
        this.username = null;
        this.password = null;
        this.previousName = null;
    }

    /** Six characters before the store name on a store button (app.tasks.BackgroundTask 2). */
    public static final String STORE_PREFIX = "Store ";

    @Override
    public final void onClick(View view) {
        // Receipts are checked first; any other activity is cast to CafeSelect.
        if (this.activity instanceof ReceiptsFragment) {
            ReceiptsFragment fragment = (ReceiptsFragment) this.activity;
            ReceiptFragment receipt = new ReceiptFragment();
            receipt.receiptId = (String) this.storeId;
            receipt.receiptNumber = (String) this.storeName;
            HomeFragment.showMainFragment(receipt, fragment.getActivity());
            return;
        }
        CafeSelect cafeSelect = (CafeSelect) this.activity;
        // For example, the label "Store  Main " gives "Main": the six prefix characters are cut
        // off, then the outer spaces are trimmed. A label shorter than six characters throws
        // StringIndexOutOfBoundsException.
        this.storeName = ((Button) view).getText().toString().substring(STORE_PREFIX.length()).trim();
        // For a store, the id and the name are the same string.
        this.storeId = this.storeName;
        // Every button stays locked while the store loads.
        ColorStateList gray = ColorStateList.valueOf(ContextCompat.getColor(cafeSelect, R.color.btn_gray));
        for (Object button : cafeSelect.tableButtons) {
            ((Button) button).setEnabled(false);
            ((Button) button).setBackgroundTintList(gray);
        }
        cafeSelect.blueButton.setEnabled(false);
        cafeSelect.greenButton.setEnabled(false);
        cafeSelect.blueButton.setBackgroundTintList(gray);
        cafeSelect.greenButton.setBackgroundTintList(gray);
        // The loading task is given this listener and the button that was clicked.
        new Thread(new app.tasks.BackgroundTask(2, this, view)).start();
    }
}
