/*
 * Both setSelection forms follow the same rule. Each notes whether the position is already the
 * current one, then lets the Spinner move. If the position did not change, it calls the
 * item-selected listener itself, because AdapterView reports only changes. With position 2
 * selected, setSelection(2) yields one call from here; setSelection(3) leaves the call to the
 * Spinner.
 */
package com.talbeza.cafePOS;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that tells its listener about every selection, also when the same position is chosen
 * again, so a list can be rebuilt by selecting its current sort once more.
 */
public class btrSpinner extends AppCompatSpinner {
    public btrSpinner(Context context) {
        super(context);
    }

    public btrSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public btrSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // Checked before super, since afterwards every requested position would look the same as
        // the current one.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            // Nothing happens without a listener; the view passed is whatever getSelectedView
            // returns at that moment.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
