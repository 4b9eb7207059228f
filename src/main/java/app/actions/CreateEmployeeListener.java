/*
 * Validates the add-employee dialog's three text fields when its button is pressed. The checks run
 * in a fixed order and stop at the first failure, each showing its own warning toast through
 * TextHelpers. Only when every check passes is a BackgroundTask in mode 9 started on a new thread.
 * It is given this listener, whose fields also carry the two permission switches and the title.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.R;

import app.tasks.BackgroundTask;
import util.StringUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

// Related to ManageEmployees employee adding

public final class CreateEmployeeListener implements DialogInterface.OnClickListener {

    public final ManageEmployees owner;
    public final EditText usernameField;
    public final EditText nameInput;
    public final EditText passwordField;
    public final Switch insertSwitch;
    public final Switch deleteSwitch;
    public final String title;

    public CreateEmployeeListener(ManageEmployees manageEmployees, EditText usernameInput, EditText nameInput, EditText passwordInput, Switch insertSwitch, Switch deleteSwitch, String title) {

        this.owner = manageEmployees;
        this.usernameField = usernameInput;
        this.nameInput = nameInput;
        this.passwordField = passwordInput;
        this.insertSwitch = insertSwitch;
        this.deleteSwitch = deleteSwitch;
       this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The username field gives empName, the name field gives empKey and the password field
        // gives code. Only empKey is passed to the task directly.
        String empName = usernameField.getText().toString();
        String empKey = nameInput.getText().toString();
        String code = passwordField.getText().toString();

        ManageEmployees manager = this.owner;
        // All three must be non-empty. Otherwise only the complete-all-info toast is shown.
        if (!empName.isEmpty() && !code.isEmpty() && !empKey.isEmpty()) {
            // The username rules are: at least 4 characters, not digits only as judged by
            // ManageEmployees.isDigitsOnly, not made entirely of the listed symbols, and no "@".
            if (empName.length() < 4) {
                TextHelpers.showToast(manager, R.string.warning_username_length,
                        manager.getApplicationContext(), 0);
                return;
            }
            if (ManageEmployees.isDigitsOnly(manager, empName)) {
                TextHelpers.showToast(manager, R.string.warning_username_numbers,
                        manager.getApplicationContext(), 0);
                return;
            }
            // The pattern must match the whole name, so "!!!!" is rejected while "a!!!" passes,
            // because one letter breaks the all-symbols match.
            if (Pattern.compile("^[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]+$").matcher(empName).matches()) {
                TextHelpers.showToast(manager, R.string.warning_username_symbols,
                        manager.getApplicationContext(), 0);
                return;
            }
            if (empName.contains("@")) {
                TextHelpers.showToast(manager, R.string.warning_username_at,
                        manager.getApplicationContext(), 0);
                return;
            }
            // Usernames that are reserved or not allowed
            ArrayList<String> ankete = new ArrayList<String>();
            ankete.add("admin");
            ankete.add("local");
            ankete.add("appname");
            ankete.add("vendorname");
            ankete.add("user");
            StringUtils.addAll(ankete, "allah", "nigger", "NIGGER", "nigga");
            StringUtils.addAll(ankete, "NIGGA", "fuck", "FUCK", "SEX");
            ankete.add("sex");
            // The blocked-name list is matched exactly and case-sensitively, so "Admin" passes
            // while "admin" is rejected.
            if (ankete.contains(empName)) {
                TextHelpers.showToast(manager, R.string.warning_username, manager.getApplicationContext(), 0);
                return;
            }
            // The password rules are: at least 5 characters, at least one digit, and not digits
            // only. For example, "abc12" passes, "abcde" fails the digit check and "12345" fails
            // the letter check.
            if (code.length() < 5) {
                TextHelpers.showToast(manager, R.string.warning_password_length,
                        manager.getApplicationContext(), 0);
                return;
            }
            Pattern pattern = Pattern.compile(".*\\d.*");
            if (!pattern.matcher(code).matches()) {
                TextHelpers.showToast(manager, R.string.warning_password_number,
                        manager.getApplicationContext(), 0);
                return;
            }
            if (ManageEmployees.isDigitsOnly(manager, code)) {
                TextHelpers.showToast(manager, R.string.warning_password_letter,
                        manager.getApplicationContext(), 0);
                return;
            }
            // Validation passes its input on only through this listener and empKey. Nothing here
            // closes or changes the dialog.
            new Thread(new BackgroundTask(9, this, empKey)).start();
            return;
        } else TextHelpers.showToast(manager, R.string.pls_complete_all_info,
                manager.getApplicationContext(), 0);
    }
}
