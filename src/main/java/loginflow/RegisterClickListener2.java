/*
 * Handles two buttons on the UserData activity, picked by kind. Kind 0 opens the Register screen
 * with the entered email and finishes the current activity. Any other kind checks the registration
 * form in a fixed order, stopping at the first failure with a toast. If every check passes, it
 * encrypts the password with a new salt, disables and greys out the register button, and starts a
 * PosTask on a new thread. AccountCreationTask later casts a PosTask's target back to this class
 * to reach userData.
 */
package loginflow;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.orders.PosTask;
import app.pos.ConnectionTokenCallback2;

import com.talbeza.cafePOS.LoginRegister.Register;
import com.talbeza.cafePOS.LoginRegister.UserData;
import com.talbeza.cafePOS.R;

public final class RegisterClickListener2 implements View.OnClickListener {

    public final UserData userData;
    public final int kind;

    public RegisterClickListener2(UserData userData, int i) {
        kind = i;
        this.userData = userData;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                UserData userData = this.userData;
                Intent intent = new Intent(userData, Register.class);
                intent.putExtra("email", userData.email);
                userData.startActivity(intent);
                userData.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                // Finishing removes this screen, so Back does not return to it.
                userData.finish();
                return;

            default:
                UserData userData2 = this.userData;
                String username = userData2.usernameInput.getText().toString().trim();
                String password = userData2.passwordInput.getText().toString();
                String confirmPassword = userData2.confirmPasswordInput.getText().toString();
                String rest = userData2.restaurantNameInput.getText().toString().trim();

                // Any field that fails UserData.isInvalidInput gets the generic message before any
                // of the specific checks below run.
                if (UserData.isInvalidInput(userData2, username) || UserData.isInvalidInput(userData2, password) ||
                        UserData.isInvalidInput(userData2, confirmPassword) || UserData.isInvalidInput(userData2, rest)) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Username and restaurant are trimmed, so entries of only spaces count as empty.
                // Passwords are not trimmed, so spaces count toward their length.
                if (username.isEmpty()) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.username_cannot), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rest.isEmpty()) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.restaurant_cannot), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is counted after trimming: " abc " becomes "abc", length 3, and is
                // rejected.
                if (username.length() < 4) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getString(R.string.warning_username_length), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (username.contains("@")) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getString(R.string.warning_username_at), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.isEmpty() || confirmPassword.isEmpty()) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.pls_insert_password), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 8) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.password_length_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // matches must cover the whole string, hence the .* on both sides. For example,
                // "abcdefg1" passes the length check but fails here because it has no uppercase
                // letter.
                if (!password.matches(".*[A-Z].*")) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.password_upper_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // contains is case-sensitive, so "error" passes while "Error" anywhere is
                // rejected. The equalsIgnoreCase tests also catch forms like "error 404".
                if (rest.equalsIgnoreCase("Error 404") || username.equalsIgnoreCase("Error 404") ||
                        username.contains("Error") || rest.contains("Error")) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the uppercase check, this in effect requires a digit: "Abcdefgh" fails and
                // "Abcdefg1" passes.
                if (!password.matches(".*[a-zA-Z].*") || !password.matches(".*\\d.*")) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The match test comes last, so a mismatched pair still gets the strength messages
                // first.
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(userData2.getApplicationContext(), userData2.getResources().getString(R.string.passwords_dont_match), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new salt is made on each click that passes the checks.
                String encrypted = ConnectionTokenCallback2.encrypt(password, ConnectionTokenCallback2.generateSalt());
                // The button is disabled before the thread starts, so another tap cannot launch a
                // second registration while this one runs.
                userData2.registerButton.setEnabled(false);
                userData2.registerButton.setBackgroundColor(userData2.getResources().getColor(R.color.gray));
                // The work runs on its own thread so its network calls stay off the UI thread.
                new Thread(new PosTask(this, username, encrypted, password, rest, 2)).start();
        }
    }
}
