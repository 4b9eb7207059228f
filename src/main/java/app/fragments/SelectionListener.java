/*
 * Routes spinner selections to static helpers of InsightsFragment or ArticlesFragment according to
 * the mode fixed at construction. The owner is cast to the matching fragment on every selection.
 */
package app.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.talbeza.cafePOS.R;

import app.insights.InsightsFragment;

/**
 * Spinner selections. Mode 3 is the insights period spinner: a period other than the placeholder
 * opens its picker. Mode 4 is the article sort spinner: 0 added order, 1 by category, 2 by name.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Cast to InsightsFragment in mode 3 and to ArticlesFragment in every other mode. A mismatch
     * throws ClassCastException at the first selection.
     */
    public final Object owner;
    public final int mode;

    public SelectionListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 3: {
                InsightsFragment fragment = (InsightsFragment) owner;
                String selected = parent.getItemAtPosition(position).toString();
                // Comparing against the placeholder text keeps the initial selection, which the
                // spinner reports once its adapter is set, from opening a picker.
                if (!selected.equals(fragment.getString(R.string.pls_select_option)))
                    InsightsFragment.showPeriodPicker(fragment, selected);
                return;
            }
            default: {
                ArticlesFragment fragment = (ArticlesFragment) owner;
                // Any position other than 1 or 2, including 0, shows the list unsorted.
                if (position == 1) ArticlesFragment.sortByCategory(fragment);
                else if (position == 2) ArticlesFragment.sortByName(fragment);
                else ArticlesFragment.showUnsortedList(fragment);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
