package printing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in (ESC/POS library): sends print jobs off the main thread; each job connects, writes the
 * ESC/POS bytes of its markup and disconnects. The listener hears, on the main thread, whether
 * every job went through.
 */
public final class PrintTask {
    public final Context context;
    public final OnPrintFinished listener;
    public final int flags;

    /**
     * Told once the jobs are done.
     */
    public abstract static class OnPrintFinished {
        public abstract void onError();

        public abstract void onSuccess();
    }

    public PrintTask(Context context, OnPrintFinished listener, int flags) {
        this.context = context;
        this.listener = listener;
        this.flags = flags;
    }

    public Thread execute(PrintRequest... requests) {
        Thread thread = new Thread(() -> {
            boolean ok = true;
            for (PrintRequest request : requests) {
                try {
                    request.printer.connect();
                    request.printer.write(EscPosEncoder.encode(request.text, request.charsPerLine));
                } catch (Exception e) {
                    Log.e("PrintTask", "Print failed", e);
                    ok = false;
                } finally {
                    request.printer.disconnect();
                }
            }
            if (listener != null) {
                boolean success = ok;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (success) listener.onSuccess();
                    else listener.onError();
                });
            }
        });
        thread.start();
        return thread;
    }
}
