/*
 * A print completion listener for PrintTask that writes to the Android log under the tag
 * "Async.OnPrintFinished". onError logs at error level and onSuccess at info level. The variant
 * number is stored from the constructor and is the value both switches branch on.
 */
package app.pos;

import android.util.Log;

import printing.PrintTask;

public final class PrintFinishedLogger extends PrintTask.OnPrintFinished {
    public final int variant;

    public PrintFinishedLogger(int variant) {
        super();
        this.variant = variant;
    }

    @Override
    public final void onError() {
        // Variant 0 and every other value log the same error line.
        switch (this.variant) {
            case 0:
                Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                break;
            default:
                Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
        }
    }

    @Override
    public final void onSuccess() {
        switch (this.variant) {
            case 0:
                Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                break;
            default:
                Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
        }
    }
}
