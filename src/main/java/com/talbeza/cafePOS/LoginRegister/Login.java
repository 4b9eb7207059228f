/*
 * The sign-in screen owns a PosDatabase for its lifetime, opening it in onCreate and closing it in
 * onDestroy. The static helpers take the Login explicitly and may be called from a worker thread.
 * isValidResponse and onLoginFailed post LoginResultRunnable to the main looper, so form changes
 * happen on the main thread, while isLicenseValid makes a blocking call. With "stayLogged" set,
 * the stored user fills the form and a simulated click follows the same path as a tap.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.actions.BackPressCallback;
import app.pos.ApiHttpClient;
import app.pos.PosDatabase;
import loginflow.LoginClickListener;
import loginflow.LoginResultRunnable;

/**
 * Sign-in: username (or e-mail) and password, "remember me". LoginClickListener gets the installation id and runs
 * PosTask(1), which checks the password and device hashes with the backend and routes the answer. Started with
 * "stayLogged" by SplashScreen, it signs in with the stored user by itself.
 */
public class Login extends AppCompatActivity {

    public PosDatabase database;
    public EditText usernameInput;
    public EditText passwordInput;
    public CheckBox rememberMe;
    public Button loginButton;
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 7));
        database = new PosDatabase(this);
        usernameInput = findViewById(R.id.usernameInput);
        passwordInput = findViewById(R.id.passwordInput);
        rememberMe = findViewById(R.id.rememberMe);
        loginButton = findViewById(R.id.loginButton);
        loadingView = findViewById(R.id.loadingView);
        loginButton.setOnClickListener(new LoginClickListener(this));

        if (getIntent().getBooleanExtra("stayLogged", false)) {
            // Reads every column of the userData table; the first value is used as the user name
            // and the second as the password.
            ArrayList<String> user = database.queryColumn("userData", "*", "", "");
            // Fewer than three values means there is no stored user, and the form stays empty for
            // manual entry.
            if (user.size() >= 3) {
                usernameInput.setText(user.get(0));
                passwordInput.setText(user.get(1));
                rememberMe.setChecked(true);
                // performClick runs LoginClickListener exactly as a tap would.
                loginButton.performClick();
            }
        }
    }

    /** False (after posting the message) when the backend answered with no record or an error. */
    public static boolean isValidResponse(Login login, String response) {
        // null is tested first so that the later calls never run on null. "Error" matches anywhere
        // in the reply, while "No_Records" must match exactly.
        if (response == null || response.trim().isEmpty() || response.contains("Error") || response.equals("No_Records")) {
            // Kind 2 is the LoginResultRunnable posted for every rejected reply.
            new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(login, 2));
            return false;
        }
        return true;
    }

    /** Gives the sign-in form back to the user; code is the LoginResultRunnable kind that does it. */
    public static void onLoginFailed(Login login, Integer code) {
        // Posted to the main looper, so this may be called from the sign-in thread.
        new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(login, code));
    }

    /** The licence question to the backend: true only when it answers "1". Runs on the sign-in thread. */
    public static boolean isLicenseValid(Login login, String username, String passwordHash) {
        try {
            // JSONObject.quote escapes the user name and hash so the body stays valid JSON.
            String request = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(passwordHash)
                    + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
            // The reply is trimmed, so "1" followed by a line break still counts.
            return new ApiHttpClient().postToUrl("https://api.example/db-get-has-subscription.php", request).trim().equals("1");
        } catch (Exception e) {
            // Any failure of the call, such as no network, counts as no licence.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate.
        database.close();
        super.onDestroy();
    }
}
