/*
 * Keeps one boolean per item in selected, parallel to items. setItems must come first, since it
 * sizes that array and clears every pick; setSelected then ticks items by name. A tap opens a
 * multi-choice dialog that writes straight into selected. Every way of closing that dialog goes
 * through onCancel, which rebuilds the single shown line.
 */
package com.talbeza.cafePOS;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import app.pos.FragmentCallback;

/**
 * Spinner that picks several items in a check-box dialog. It shows one line: the picked items
 * joined by ", ", or the prompt text while none is picked; callers read it with getSelectedItem().
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
    public List items;
    public boolean[] selected;
    public String defaultText;
    public FragmentCallback listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(List items, String allText, FragmentCallback listener) {
        this.items = items;
        this.defaultText = allText;
        this.listener = listener;
        this.selected = new boolean[items.size()];
        showText(allText);
    }

    /**
     * Ticks the items with these names; the stored English "All Categories" ticks item 0.
     */
    public void setSelected(String[] names) {
        for (String name : names) {
            for (int i = 0; i < items.size(); i++) {
                // Names that match no item are ignored and nothing is unticked; the shown line is
                // not redrawn until the dialog next closes.
                if (items.get(i).equals(name) || (i == 0 && name.equals("All Categories"))) selected[i] = true;
            }
        }
    }

    @Override
    public boolean performClick() {
        CharSequence[] labels = new CharSequence[items.size()];
        // String.valueOf turns each item into its label, so a null item reads "null".
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // selected seeds the check marks. The OK button cancels rather than dismisses, so OK, back
        // and tapping outside all reach onCancel.
        new MaterialAlertDialogBuilder(getContext())
                .setMultiChoiceItems(labels, selected, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(this)
                .show();
        // Returning true without calling super.performClick keeps the spinner's own drop-down from
        // opening.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // A pick is stored as soon as its box changes, before the dialog closes, and cancelling
        // does not undo it.
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StringBuilder text = new StringBuilder();
        // Items [A, B, C] with A and C ticked give "A, C"; with none ticked, the line falls back
        // to defaultText.
        for (int i = 0; i < items.size(); i++) {
            if (!selected[i]) continue;
            if (text.length() > 0) text.append(", ");
            text.append(items.get(i));
        }
        showText(text.length() == 0 ? defaultText : text.toString());
    }

    private void showText(String text) {
        // A fresh one-item adapter means getSelectedItem() returns exactly this text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text});
        setAdapter(adapter);
    }
}
