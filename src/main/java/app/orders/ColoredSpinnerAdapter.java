/*
 * Array adapter for spinners whose mode sets three behaviours: whether items report stable ids,
 * whether a row can be selected, and what text colour its drop-down row gets. Modes 0, 1 and 6
 * show every row black and enabled; modes 3, 4 and 5 grey out the first row and block its
 * selection; mode 2 gives position-based stable ids and otherwise keeps ArrayAdapter's defaults,
 * as does any unlisted mode.
 */
package app.orders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class ColoredSpinnerAdapter extends ArrayAdapter {
    /**
     * Fixed at construction; values 0 to 6 change behaviour below, and others fall back to
     * ArrayAdapter.
     */
    public final int mode;

    public ColoredSpinnerAdapter(Context context, int id, Object[] objects, int mode) {
        super(context, id, objects);
        this.mode = mode;
    }

    public ColoredSpinnerAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        // The constructor that takes a text view id accepts no mode and always selects mode 2.
        this.mode = 2;
    }

    public ColoredSpinnerAdapter(Context context, int layoutResource, List objects, int mode) {
        super(context, layoutResource, objects);
        this.mode = mode;
    }


    @Override
    public boolean hasStableIds() {
        switch (mode) {
            case 2:
                return true;
        }
        return super.hasStableIds();
    }

    @Override
    public boolean isEnabled(int pos) {
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                return true;
            case 3:
                // In modes 3 to 5 only position 0 is disabled; with five entries, positions 1 to 4
                // can be chosen.
                return pos != 0;
            case 4:
                return pos != 0;
            case 5:
                return pos != 0;
            case 6:
                return true;
        }
        // Mode 2 and unlisted modes use ArrayAdapter's default.
        return super.isEnabled(pos);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTextColor(Color.BLACK);
                return view;
            case 1:
                View view2 = super.getDropDownView(position, convertView, parent);
                ((TextView) view2).setTextColor(Color.BLACK);
                return view2;
            case 3:
                View view3 = super.getDropDownView(position, convertView, parent);
                TextView textView3 = (TextView) view3;
                // Position 0 is drawn grey to match its disabled state in isEnabled.
                if (position == 0) {
                    textView3.setTextColor(Color.GRAY);
                } else {
                    textView3.setTextColor(Color.BLACK);
                }
                return view3;
            case 4:
                View view4 = super.getDropDownView(position, convertView, parent);
                TextView textView4 = (TextView) view4;
                if (position == 0) {
                    textView4.setTextColor(Color.GRAY);
                } else {
                    textView4.setTextColor(Color.BLACK);
                }
                return view4;
            case 5:
                View view5 = super.getDropDownView(position, convertView, parent);
                TextView textView5 = (TextView) view5;
                if (position == 0) {
                    textView5.setTextColor(Color.GRAY);
                } else {
                    textView5.setTextColor(Color.BLACK);
                }
                return view5;
            case 6:
                View view6 = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view6;
                textView.setTextColor(Color.BLACK);
                return view6;
        }
        // Mode 2 rows come back uncoloured, so the layout's own text colour applies.
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public long getItemId(int pos) {
        return switch(mode) {
            // In mode 2 the id is the row position itself, which together with hasStableIds lets
            // the spinner treat each position as a fixed id.
            case 2 -> pos;
            default -> super.getItemId(pos);
        };
    }
}
