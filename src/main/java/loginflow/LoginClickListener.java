/*
 * A two-step handler. onClick checks and stores the trimmed username and the password, locks the
 * form, and asks Firebase for the installation id. onComplete is called with that id. It either
 * gives the form back through LoginResultRunnable or starts PosTask 1 on a new thread. The two
 * fields carry the inputs between the calls.
 */
package loginflow;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import app.orders.PosTask;

/**
 * Login's button: checks the form, gets the installation id, then runs PosTask(1) off the UI thread with the
 * hashed-data request, the password, the installation id and the username.
 */
public final class LoginClickListener implements View.OnClickListener, OnCompleteListener<String> {

    public final Login login;
    private String username;
    private String password;

    public LoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View view) {
        username = login.usernameInput.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count.
        password = login.passwordInput.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(login.getApplicationContext(), login.getString(R.string.pls_complete_all_info), Toast.LENGTH_SHORT).show();
            return;
        }
        // Locked before the request so a second tap cannot start another; LoginResultRunnable 0
        // unlocks it.
        login.loginButton.setEnabled(false);
        login.loadingView.setVisibility(View.VISIBLE);
        FirebaseApp.initializeApp(login.getApplicationContext());
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(this);
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            // Kind 1 only shows the connection toast; kind 0 then enables the button and hides the
            // loading view.
            new LoginResultRunnable(login, 1).run();
            new LoginResultRunnable(login, 0).run();
            return;
        }
        // JSONObject.quote escapes the username and adds its quotes.
        String request = "{\"username\":" + JSONObject.quote(username) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
        new Thread(new PosTask(this, request, password, task.getResult(), username, 1)).start();
    }
}
