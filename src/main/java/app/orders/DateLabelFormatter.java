/*
 * Holds a Context and a fixed toast length. The label getters format one Calendar field in the
 * default locale, and show posts its toast through a main-looper Handler so it can be called from
 * any thread.
 */
package app.orders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

/**
 * Small text helper: day and month names for the receipt lists, and toasts that may be shown from
 * any thread. longDuration picks the toast length.
 */
public final class DateLabelFormatter {
    public final Context context;
    public final boolean longDuration;

    public DateLabelFormatter(Context context, boolean longDuration) {
        this.context = context;
        this.longDuration = longDuration;
    }

    /**
     * The weekday name followed by a space, e.g. "Monday ".
     */
    public String getDayLabel(Calendar calendar) {
        // getDisplayName follows the device locale, so the label changes language with the system.
        // The trailing space is part of the result.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " ";
    }

    /**
     * The month name followed by a space, e.g. "March ".
     */
    public String getMonthLabel(Calendar calendar) {
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ";
    }

    /**
     * Shows the text as a toast on the main thread.
     */
    public void show(String text) {
        int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // A new Handler is made on every call. The text and duration are captured now, and the
        // toast is built when the main thread runs the post, so the context must still be usable
        // then.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }
}
