// Stand-in for MPAndroidChart (chart views), written from the app's callers; see README.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Labels an axis by index: x = 0 gets the first label, 1 the second, others none. */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> labels;

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = new ArrayList<>(labels);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // Only whole values get labels here; MPAndroidChart also labels 2.3 with index 2's label.
        return index >= 0 && index < labels.size() && index == value ? labels.get(index) : "";
    }
}
