/*
 * Each instance does one thing. Kinds 1 to 3 only show their toast and return, so a caller that
 * also wants the form back runs kind 0 after them, as LoginClickListener and DeviceLimitRunnable
 * do. Kind 0, or any value outside 1 to 3, re-enables the login button and hides the loading view.
 * It touches views, so it belongs on the UI thread.
 */
package loginflow;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.R;

/**
 * Sign-in results on the UI thread: 1 no connection, 2 unknown user, 3 wrong password; any other kind gives the
 * form back (button enabled, loading hidden).
 */
public final class LoginResultRunnable implements Runnable {

    public final Login login;
    public final int kind;

    public LoginResultRunnable(Login login, int kind) {
        this.login = login;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.error_connect_internet), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.wrong_user_or_password), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                return;
            default:
                login.loginButton.setEnabled(true);
                login.loadingView.setVisibility(View.GONE);
        }
    }
}
