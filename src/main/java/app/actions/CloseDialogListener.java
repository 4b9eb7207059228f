/*
 * Dismisses the dialog it was built with on every click of its view; mode is stored but does not
 * change what a click does.
 */
package app.actions;

import android.app.Dialog;
import android.view.View;

/**
 * View click listener that closes the dialog it is given (the close icon of the NFC prompt).
 */
public final class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public CloseDialogListener(Dialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
