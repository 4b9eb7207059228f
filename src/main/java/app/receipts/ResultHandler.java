/*
 * Callback of a permission launcher. Only a grant with a stored printerAddress leads to printing,
 * through ConnectionTokenCallback2 with the fragment's result launcher and a receipt built when
 * the answer comes in.
 */
package app.receipts;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.pos.ConnectionTokenCallback2;
import com.talbeza.cafePOS.R;

/**
 * Result of the Bluetooth permission asked for before printing a receipt copy: when granted, the
 * copy waiting in printMode/printerAddress is printed; otherwise the user is told Bluetooth is
 * needed.
 */
public final class ResultHandler implements ActivityResultCallback<Boolean> {
    public final ReceiptFragment fragment;
    public final int kind;

    public ResultHandler(ReceiptFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        ReceiptFragment f = fragment;
        // A refusal only shows the message; the waiting copy stays stored on the fragment.
        if (!granted) {
            Toast.makeText(f.getContext(), f.getString(R.string.bluetooth_is_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no address stored, a grant does nothing.
        if (f.printerAddress != null) {
            // printMode 1 is passed to buildReceipt as true, and any other value as false.
            new ConnectionTokenCallback2(f.resultLauncher, f.getContext(), f.receiptPrinter.buildReceipt(f.printMode == 1)).printToAddress(f.printerAddress);
        }
    }
}
