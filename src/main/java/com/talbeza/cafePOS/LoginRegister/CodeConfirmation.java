/*
 * Starts the resend countdown and sends a first code as soon as the activity is created. sendCode
 * makes the code on the main thread and posts it from a worker thread; only on a "Success" reply
 * does it store the code and restart the DelayedRunnable that forgets it. confirm compares the
 * trimmed input with code and always finishes this screen, going on to UserData or
 * ErrorVerification with the same e-mail. onDestroy cancels both the countdown and the pending
 * forget step.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.security.SecureRandom;

import app.actions.ActionCountdownTimer;
import app.actions.BackPressCallback;
import app.pos.ApiHttpClient;
import app.receipts.DelayedRunnable;

/**
 * Registration, second step: the app makes a six-digit code and the backend mails it to the e-mail; the right code
 * leads to UserData, a wrong one to ErrorVerification. "Resend code" waits for a countdown (ActionCountdownTimer) that keeps
 * its time left in SharedPreferences "sharedPrefs"; a code is forgotten after CODE_LIFETIME (DelayedRunnable 19).
 */
public class CodeConfirmation extends AppCompatActivity {

    /**
     * One minute, in milliseconds, before another code can be asked for.
     */
    static final long COUNTDOWN = 60000L;
    /**
     * Ten minutes, in milliseconds: 600000 / 60000 = 10.
     */
    static final long CODE_LIFETIME = 600000L;

    public String email;
    /**
     * Empty means no code is valid, either because none has been accepted yet or because the last
     * one was forgotten.
     */
    public String code = "";
    public TextView resendButton;
    public EditText codeInput;
    /**
     * Starts at a full minute and is replaced from SharedPreferences in onCreate.
     */
    public long timeLeftInMillis = COUNTDOWN;
    private ActionCountdownTimer countdown;
    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so that removeCallbacks can cancel the forget step that postDelayed
     * queued earlier.
     */
    private final DelayedRunnable forgetCode = new DelayedRunnable(this, 19);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_confirmation);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 4));
        email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.codeSentText)).setText(getString(R.string.code_sent_to, email));
        codeInput = findViewById(R.id.codeInput);
        resendButton = findViewById(R.id.resendButton);
        // A resend restarts the countdown from timeLeftInMillis and sends a new code; the previous
        // code stays valid until the new one is accepted.
        resendButton.setOnClickListener(v -> {
            startCountdown();
            sendCode();
        });
        findViewById(R.id.confirmButton).setOnClickListener(v -> confirm());

        // A time left saved on an earlier visit wins; without one, the countdown is a full minute.
        timeLeftInMillis = getSharedPreferences("sharedPrefs", 0).getLong("timeLeftInMillis", COUNTDOWN);
        startCountdown();
        sendCode();
    }

    /**
     * Only sets the field; a running countdown is not restarted.
     */
    public static void resetCountdown(CodeConfirmation confirmation) {
        confirmation.timeLeftInMillis = COUNTDOWN;
    }

    private void startCountdown() {
        resendButton.setEnabled(false);
        countdown = new ActionCountdownTimer(this, timeLeftInMillis);
        countdown.start();
    }

    /** Makes a new code and has the backend mail it to the e-mail; the code counts once the backend took it. */
    private void sendCode() {
        // nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and always has
        // six digits.
        String newCode = String.valueOf(100000 + random.nextInt(900000));
        // The network call blocks, so it runs on a new thread.
        new Thread(() -> {
            String reply;
            try {
                reply = new ApiHttpClient().postToUrl("https://backend.example/db-send-email-code.php",
                        "{\"usermail\":" + JSONObject.quote(email) + ",\"code\":\"" + newCode + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}");
            } catch (Exception e) {
                // A failed call is treated like any reply other than "Success".
                reply = "";
            }
            boolean sent = reply.trim().equals("Success");
            // code and the handler are touched only on the main thread.
            runOnUiThread(() -> {
                if (!sent) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_connect_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                code = newCode;
                // The earlier forget step is removed first, so a resend gives the new code a full
                // ten minutes.
                handler.removeCallbacks(forgetCode);
                handler.postDelayed(forgetCode, CODE_LIFETIME);
            });
        }).start();
    }

    private void confirm() {
        // The input is trimmed, so leading or trailing spaces do not make a right code fail.
        String entered = codeInput.getText().toString().trim();
        if (entered.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
            return;
        }
        // The isEmpty check sends any input to ErrorVerification while no code is valid.
        Intent intent = new Intent(this, !code.isEmpty() && entered.equals(code) ? UserData.class : ErrorVerification.class);
        intent.putExtra("email", email);
        startActivity(intent);
        overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
        // Finishing removes this screen, and the next step opens in its place.
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(forgetCode);
        countdown.cancel();
        super.onDestroy();
    }
}
