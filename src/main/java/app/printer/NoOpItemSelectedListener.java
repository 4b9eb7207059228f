package app.printer;

import android.view.View;
import android.widget.AdapterView;

//class for performing no actions when any item is selected in the spinner that shows currencies
public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Choosing an item only updates the spinner. The currency is read when the settings are saved.
     */
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // This space is intentionally left blank
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // This space is intentionally left blank
    }
}
