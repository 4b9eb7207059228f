/*
 * Mirrors each tick of the employee dialog into two structures of ManageTablesEmployees that must
 * agree: a flag array indexed by list position and a list of the checked positions.
 */
package app.actions;

import android.content.DialogInterface;

import com.talbeza.cafePOS.Main.ManageTablesEmployees;

/**
 * Keeps the table-employee selection of ManageTablesEmployees in step with the multi-choice
 * dialog built by EmployeeMenuListener(1): the checked flags and the list of checked positions.
 */
public final class EmployeeCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final EmployeeMenuListener listener;
    public final int mode;

    public EmployeeCheckListener(EmployeeMenuListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ManageTablesEmployees employees = (ManageTablesEmployees) this.listener.target;
        employees.checkedEmployees[which] = isChecked;
        if (isChecked) {
            // The contains check keeps each position in the list at most once, even if the same
            // item is reported checked twice.
            if (!employees.selectedIndices.contains(which)) {
                employees.selectedIndices.add(which);
            }
        } else {
            // Boxing to Integer calls remove(Object); remove(int) would instead drop whatever
            // element sits at that index.
            employees.selectedIndices.remove(Integer.valueOf(which));
        }
    }
}
