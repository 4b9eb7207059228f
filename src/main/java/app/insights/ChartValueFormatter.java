/*
 * Turns chart values into label text, choosing one of three formats by the mode fixed at
 * construction.
 */
package app.insights;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Chart labels of the insights screen. Mode 0: bar values, whole units, none for an empty bar.
 * Mode 1: Y-axis labels in whole units. Mode 2: pie slices as percentages with two decimals.
 */
public final class ChartValueFormatter extends ValueFormatter {
    public final int mode;

    public ChartValueFormatter(int mode) {
        this.mode = mode;
    }

    @Override
    public String getFormattedValue(float value) {
        switch (mode) {
            case 0:
                // The cast truncates toward zero, so 3.9 shows "3". An exact 0 gives an empty
                // label, so empty bars carry no text.
                return value == 0 ? "" : String.valueOf((int) value);
            case 1:
                return String.valueOf((int) value);
            default:
                // UK symbols force a dot as the decimal separator whatever the device locale, so
                // 7.5 becomes "7.50 %". Every mode above 1 uses this format.
                return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(value) + " %";
        }
    }
}
