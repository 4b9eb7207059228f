/*
 * A dialog click handler that prints to the printer the user picked.
 */
package app.pos;

import android.content.Context;
import android.content.DialogInterface;

import devices.PrinterInfo;
import printing.PrintRequest;
import printing.PrintTask;

public final class PrinterDialogClickListener implements DialogInterface.OnClickListener {

    public final PrinterInfo[] printers;

    public final ConnectionTokenCallback2 host;

    public PrinterDialogClickListener(ConnectionTokenCallback2 host, PrinterInfo[] printers) {
        this.host = host;
        this.printers = printers;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked position i indexes printers directly, so the dialog items must be in the
        // array's order.
        PrinterInfo printer = printers[i];
        // host supplies both the Context and the PrintRequest for the chosen printer. The task
        // runs it, and the result is logged by variant 3.
        new PrintTask((Context) host.context, new PrintFinishedLogger(3), 0).execute(new PrintRequest[]{host.buildRequest(printer)});
        // The dialog is cancelled right after the print task starts, without waiting for it to
        // finish.
        dialogInterface.cancel();
    }
}
