/*
 * Handles the confirm button of two different dialogs, chosen by mode. Mode 0 validates a new
 * employee's username, password and one further field from a ManageEmployees dialog. If every
 * check passes, it hands creation to a BackgroundTask on a new thread. Every other mode records a
 * weighed item with a free-text note on an OrderFragment, adding its quantity to the fragment's
 * per-weight and per-note maps before adding the line to the ticket.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Toast;

import app.orders.OrderFragment;
import app.tasks.BackgroundTask;

import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * owner is an EmployeeMenuListener in mode 0 and an OrderFragment otherwise. The three views
     * and the price and category fields also change meaning with the mode, as the casts in onClick
     * show.
     */
    public final Object owner;
    public final EditText textField;
    public final View firstField;
    public final View secondField;
    public final Object price;
    public final Object category;

    public ConfirmDialogListener(final Object owner, final EditText textField,
                                 final View firstField, final View secondField, final Object price, final Object category, final int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.textField = textField;
        this.firstField = firstField;
        this.secondField = secondField;
        this.price = price;
        this.category = category;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // The activity comes from the listener's target field, so owner must be that
                // listener type in this mode.
                ManageEmployees activity = (ManageEmployees) ((EmployeeMenuListener) this.owner).target;
                String username = this.textField.getText().toString();
                String extraText = ((EditText) this.firstField).getText().toString();
                String password = ((EditText) this.secondField).getText().toString();
                // One shared toast covers any empty field, without saying which one is missing.
                if(username.isEmpty() || password.isEmpty() || extraText.isEmpty()) {
                    TextHelpers.showToast(activity, R.string.pls_complete_all_info, activity.getApplicationContext(), 0);
                    return;
                }

                // A username shorter than four characters only shows the warning; control then
                // reaches the final return and no further check runs.
                if(username.length() < 4) {
                    TextHelpers.showToast(activity, R.string.warning_username_length, activity.getApplicationContext(), 0);
                }
                else {
                    if(ManageEmployees.isDigitsOnly(activity, username)) {
                        TextHelpers.showToast(activity, R.string.warning_username_numbers, activity.getApplicationContext(), 0);
                        return;
                    }

                    // The pattern matches only when every character is one of the listed symbols,
                    // so "!!!" is rejected while "a!b" passes this check.
                    if(Pattern.compile("^[!@#$%^&*()_+\\-=\\[\\]{};\':\"\\\\|,.<>\\/?]+$").matcher(username).matches()) {
                        TextHelpers.showToast(activity, R.string.warning_username_symbols, activity.getApplicationContext(), 0);
                        return;
                    }

                    // An @ is refused even when it is mixed with other characters.
                    if(username.contains("@")) {
                        TextHelpers.showToast(activity, R.string.warning_username_at, activity.getApplicationContext(), 0);
                        return;
                    }

                    // A fixed list of reserved and blocked words. contains compares with equals,
                    // so the match is exact and case-sensitive, and a capitalised variant that is
                    // not in the list is accepted.
                    ArrayList reservedNames = new ArrayList();
                    reservedNames.add("admin");
                    reservedNames.add("local");
                    reservedNames.add("cafepos");
                    reservedNames.add("talbeza");
                    reservedNames.add("user");
                    reservedNames.add("allah");
                    reservedNames.add("nigger");
                    reservedNames.add("NIGGER");
                    reservedNames.add("nigga");
                    reservedNames.add("NIGGA");
                    reservedNames.add("fuck");
                    reservedNames.add("FUCK");
                    reservedNames.add("SEX");
                    reservedNames.add("sex");
                    if(reservedNames.contains(username)) {
                        TextHelpers.showToast(activity, R.string.warning_username, activity.getApplicationContext(), 0);
                        return;
                    }

                    // The password rules run in order: at least five characters, at least one
                    // digit, and not digits only. Example: "abcde" fails the digit check, "12345"
                    // fails the digits-only check, and "abcd1" passes.
                    if(password.length() < 5) {
                        TextHelpers.showToast(activity, R.string.warning_password_length, activity.getApplicationContext(), 0);
                    }
                    else {
                        if(!Pattern.compile(".*\\d.*").matcher(password).matches()) {
                            TextHelpers.showToast(activity, R.string.warning_password_number, activity.getApplicationContext(), 0);
                            return;
                        }

                        if(ManageEmployees.isDigitsOnly(activity, password)) {
                            TextHelpers.showToast(activity, R.string.warning_password_letter, activity.getApplicationContext(), 0);
                            return;
                        }

                        // The work runs off the UI thread. The task gets this listener, through
                        // which it can reach the dialog fields, and the text of the extra field.
                        Thread worker = new Thread(new BackgroundTask(7, this, extraText));
                        worker.start();
                        return;
                    }
                }

                return;
            }
        }

        // In the order path, category holds the item name and price must be a Double; any other
        // types make these casts throw ClassCastException.
        String itemName = (String) this.category;
        OrderFragment fragment = (OrderFragment) this.owner;
        // Newlines become spaces, runs of whitespace collapse to one space, and the ends are
        // trimmed. Example: "no", a line break and "  sugar " become "no sugar".
        String note = this.textField.getText().toString().replaceAll("\n", " ").replaceAll("\\s+", " ")
                .trim();
        // parseInt throws NumberFormatException if the selected spinner entry is not an integer.
        int qty = Integer.parseInt(((Spinner) this.firstField).getSelectedItem().toString());
        if(!note.isEmpty()) {
            // The picker value maps to a weight in steps of ten: value 0 gives 10 and value 2
            // gives 30. With price 0.05, weight 30 and quantity 2, the total is 3.0.
            int weight = (((NumberPicker) this.secondField).getValue() + 1) * 10;
            Double total = (Double) this.price * weight * qty;

            HashMap weights;
            // weightCounts maps each item name to a map from weight to total quantity. An existing
            // weight is increased by qty; a new weight starts at qty.
            if(fragment.weightCounts.get(itemName) != null) {
                weights = (HashMap) fragment.weightCounts.get(itemName);
                if(weights.containsKey(weight)) {
                    weights.put(weight, ((Integer) weights.get(weight)).intValue() + qty);
                }
                else {
                    weights.put(weight, qty);
                }
            }
            else {
                weights = new HashMap();
                weights.put(weight, qty);
            }

            fragment.weightCounts.put(itemName, weights);

            // Notes are grouped per item and weight. The key joins the item name, a space, and the
            // weight between two marker characters, and each note under that key keeps its own
            // running quantity.
            String noteKey = itemName + " " + '※' + weight + '⁜';
            HashMap notes;
            if(fragment.customCounts.containsKey(noteKey)) {
                notes = (HashMap) fragment.customCounts.get(noteKey);
                if(notes.containsKey(note)) {
                    notes.put(note, ((Integer) notes.get(note)).intValue() + qty);
                }
                else {
                    notes.put(note, qty);
                }
            }
            else {
                notes = new HashMap();
                notes.put(note, qty);
            }

            fragment.customCounts.put(noteKey, notes);

            // The ticket gets the computed total and quantity only after both maps are updated.
            fragment.addToTicket(itemName, total, qty);
        }
        else {
            // A note that is empty after trimming blocks the order, and nothing is recorded.
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.pls_insert_obs), Toast.LENGTH_SHORT).show();
        }
    }
}
