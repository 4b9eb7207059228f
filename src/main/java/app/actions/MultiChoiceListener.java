/*
 * Tracks the employee filter of the receipts screen: each tick sets the flag at that position in
 * expandedFlags and keeps the name at that position in or out of the usernames list.
 */
package app.actions;

import android.content.DialogInterface;

import app.receipts.StaffPanel;

/**
 * Multi-choice listener of the receipt employee filter (StaffPanel 1): a checked employee is added
 * to the fragment's usernames, an unchecked one removed; DialogClickListener(6) applies the list.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Object target;
    public final int mode;

    public MultiChoiceListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        StaffPanel panel = (StaffPanel) this.target;
        // Names are read from pendingReceipts by the dialog item index, so that list must be in
        // the same order as the items shown.
        String name = (String) panel.fragment.pendingReceipts.get(which);
        panel.fragment.expandedFlags[which] = isChecked;
        if (isChecked) {
            if (!panel.fragment.usernames.contains(name)) {
                panel.fragment.usernames.add(name);
            }
        } else {
            panel.fragment.usernames.remove(name);
        }
    }
}
