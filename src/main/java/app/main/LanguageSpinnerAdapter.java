/*
 * Spinner adapter over IndexedLabel items that shows each label as text with its index as a left
 * drawable, in both the closed spinner and the dropdown.
 */
package app.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.pos.IndexedLabel;

/**
 * Language spinner: each row shows the language's flag (IndexedLabel.index, a drawable) before its
 * name.
 */
public final class LanguageSpinnerAdapter extends ArrayAdapter<IndexedLabel> {
    public LanguageSpinnerAdapter(Context context, ArrayList<IndexedLabel> languages) {
        super(context, android.R.layout.simple_spinner_item, languages);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework layouts are single TextViews, so the cast holds. Recycled views are bound
        // again on every call.
        return bind((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView bind(TextView view, int position) {
        IndexedLabel language = getItem(position);
        view.setText(language.label);
        // Setting all four drawables on every bind also clears a drawable left over from a
        // recycled row. An index of 0 shows no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(language.index, 0, 0, 0);
        // The padding is in pixels, so the gap is not scaled by screen density.
        view.setCompoundDrawablePadding(16);
        return view;
    }
}
