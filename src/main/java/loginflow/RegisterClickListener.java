/*
 * Validates the trimmed e-mail with Android's EMAIL_ADDRESS pattern and stops with a toast if it
 * does not match. Otherwise it disables the button, turns it gray and passes the e-mail and this
 * listener to SyncTask 22 on a new thread. The button is locked before the thread starts, so one
 * tap sends one check.
 */
package loginflow;

import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.LoginRegister.Register;
import com.talbeza.cafePOS.R;

import app.printer.SyncTask;

/**
 * Register's button: checks the e-mail's form, locks the button and has SyncTask(22) ask the backend whether the
 * e-mail is free (taken: DelayedRunnable(22) unlocks the button; free: CodeConfirmation).
 */
public final class RegisterClickListener implements View.OnClickListener {

    public final Register register;

    public RegisterClickListener(Register register) {
        this.register = register;
    }

    @Override
    public final void onClick(View view) {
        String email = register.emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(register.getApplicationContext(), register.getString(R.string.insert_valid_email), Toast.LENGTH_SHORT).show();
            return;
        }
        register.registerButton.setEnabled(false);
        register.registerButton.setBackgroundColor(register.getResources().getColor(R.color.gray));
        new Thread(new SyncTask(22, this, email)).start();
    }
}
