/*
 * onCreate splits the server info into its three parts, derives androidId from the device hash and
 * a salt, and hands the activity to FreeTrialClickListener, which reads these public fields.
 * showTrialEnded can be called from any thread, since it posts DelayedRunnable kind 21 to the main
 * looper.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackPressCallback;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;
import app.receipts.DelayedRunnable;
import loginflow.FreeTrialClickListener;

/**
 * Offers the free trial to a new account. "USER_SERVER_INFO" is "<e-mail or user> <password hash> <installation id>";
 * the button (FreeTrialClickListener, DelayedRunnable 20) asks the backend to start the trial for this device.
 */
public class FreeTrial extends AppCompatActivity {

    public String email;
    public String hashedPassword;
    public String deviceHash;
    public String androidId;
    public PosDatabase database;
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trial);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 6));
        String[] info = getIntent().getStringExtra("USER_SERVER_INFO").split(" ");
        email = info[0];
        hashedPassword = info[1];
        deviceHash = info[2];
        // androidId is ConnectionTokenCallback2.hashWith of the device hash and getSalt, not the
        // device's own id.
        androidId = ConnectionTokenCallback2.hashWith(deviceHash, ConnectionTokenCallback2.getSalt());
        loadingView = findViewById(R.id.loadingView);
        findViewById(R.id.startTrialButton).setOnClickListener(new FreeTrialClickListener(this));
    }

    public static void showTrialEnded(FreeTrial freeTrial) {
        new Handler(Looper.getMainLooper()).post(new DelayedRunnable(freeTrial, 21));
    }
}
