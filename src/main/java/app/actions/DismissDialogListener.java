/*
 * Dialog button listener that dismisses the dialog it is attached to.
 */
package app.actions;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissDialogListener(final int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // Every mode, including any value outside 0 to 5, only dismisses the dialog.
        switch (this.mode) {
            case 0: {
                dlg.dismiss();
                return;
            }
            case 1: {
                dlg.dismiss();
                return;
            }
            case 2: {
                dlg.dismiss();
                return;
            }
            case 3: {
                dlg.dismiss();
                return;
            }
            case 4: {
                dlg.dismiss();
                return;
            }
            case 5: {
                dlg.dismiss();
                return;
            }
            default: {
                dlg.dismiss();
            }
        }
    }
}
