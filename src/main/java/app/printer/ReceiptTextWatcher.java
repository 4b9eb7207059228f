/*
 * Copies text typed into an input into one of the receipt fragment's preview views, chosen by
 * kind: 0 the amount, 1 the payer, any other value the note. Only onTextChanged acts. The before
 * and after callbacks return without effect for every kind.
 */
package app.printer;

import android.text.Editable;
import android.text.TextWatcher;

public final class ReceiptTextWatcher implements TextWatcher {

    public final int kind;

    public final ReceiptSettingsFragment receiptFragment;

    public ReceiptTextWatcher(ReceiptSettingsFragment receiptFragment, int itemCount) {
        this.kind = itemCount;
        this.receiptFragment = receiptFragment;
    }

    private void afterEditDropped(Editable editable) {
    }

    private void afterEditSkipped(Editable editable) {
    }

    private void afterEditIgnored(Editable editable) {
    }

    private void beforeChangeDropped(int itemCount, int n, int i, CharSequence charSeq) {
    }

    private void beforeChangeSkipped(int itemCount, int n, int i, CharSequence charSeq) {
    }

    private void beforeChangeIgnored(int itemCount, int n, int i, CharSequence charSeq) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {

            case 0:
                return;

            case 1:
                return;

            default:

        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSeq, int itemCount, int n, int i) {
        switch (this.kind) {

            case 0:
                return;

            case 1:
                return;

            default:

        }
    }

    @Override
    public final void onTextChanged(CharSequence charSeq, int itemCount, int n, int i) {
        switch (this.kind) {
            case 0:
                // Empty text is skipped, so clearing the field leaves the last non-empty text in
                // the preview. For example, deleting "12" one key at a time leaves "1" shown.
                if (charSeq.length() > 0) {
                    receiptFragment.amountText.setText(charSeq);
                    return;
                } else {
                    return;
                }
            case 1:
                if (charSeq.length() > 0) {
                    receiptFragment.payerText.setText(charSeq);
                    return;
                } else {
                    return;
                }

            default:
                if (charSeq.length() > 0) {
                    receiptFragment.noteText.setText(charSeq);
                }
        }
    }
}
