package app.actions;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.R;

import app.tasks.BackgroundTask;
import l.StringUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

// Related to ManageEmployees employee adding

public final class CreateEmployeeListener implements DialogInterface.OnClickListener {

    public final ManageEmployees manageEmployees;
    public final EditText usernameInput;
    public final EditText nameInput;
    public final EditText passwordInput;
    public final Switch insertSwitch;
    public final Switch deleteSwitch;
    public final String title;

    public CreateEmployeeListener(ManageEmployees manageEmployees, EditText usernameInput, EditText nameInput, EditText passwordInput, Switch insertSwitch, Switch deleteSwitch, String title) {

        this.manageEmployees = manageEmployees;
        this.usernameInput = usernameInput;
        this.nameInput = nameInput;
        this.passwordInput = passwordInput;
        this.insertSwitch = insertSwitch;
        this.deleteSwitch = deleteSwitch;
       this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        String empName = usernameInput.getText().toString();
        String empKey = nameInput.getText().toString();
        String code = passwordInput.getText().toString();

        ManageEmployees manager = this.manageEmployees;
        // All three fields are required, and the checks then run in a fixed order, each stopping
        // at its first failure with its own warning.
        if (!empName.isEmpty() && !code.isEmpty() && !empKey.isEmpty()) {
            if (empName.length() < 4) {
                Notifier.showToast(manager, R.string.warning_username_length,
                        manager.getApplicationContext(), 0);
                return;
            }
            if (ManageEmployees.isNumeric(manager, empName)) {
                Notifier.showToast(manager, R.string.warning_username_numbers,
                        manager.getApplicationContext(), 0);
                return;
            }
            // This rejects usernames made only of symbols; a username that mixes symbols with
            // letters passes this check.
            if (Pattern.compile("^[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]+$").matcher(empName).matches()) {
                Notifier.showToast(manager, R.string.warning_username_symbols,
                        manager.getApplicationContext(), 0);
                return;
            }
            // An @ is rejected anywhere in the username.
            if (empName.contains("@")) {
                Notifier.showToast(manager, R.string.warning_username_at,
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
            // The lookup is exact and case sensitive, so only the spellings listed here are
            // blocked.
            if (ankete.contains(empName)) {
                Notifier.showToast(manager, R.string.warning_username, manager.getApplicationContext(), 0);
                return;
            }
            if (code.length() < 5) {
                Notifier.showToast(manager, R.string.warning_password_length,
                        manager.getApplicationContext(), 0);
                return;
            }
            // The password needs at least one digit, but an all numeric password is rejected
            // below, so it needs a letter or other character as well.
            Pattern pattern = Pattern.compile(".*\\d.*");
            if (!pattern.matcher(code).matches()) {
                Notifier.showToast(manager, R.string.warning_password_number,
                        manager.getApplicationContext(), 0);
                return;
            }
            if (ManageEmployees.isNumeric(manager, code)) {
                Notifier.showToast(manager, R.string.warning_password_letter,
                        manager.getApplicationContext(), 0);
                return;
            }
            // The entered name is passed to BackgroundTask 9, which runs off the UI thread.
            new Thread(new BackgroundTask(9, this, empKey)).start();
            return;
        } else Notifier.showToast(manager, R.string.pls_complete_all_info,
                manager.getApplicationContext(), 0);
    }
}
