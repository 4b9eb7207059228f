/*
 * Shows the end-of-trial screen and swaps in the licence text when the sign-in passes that reason.
 * Both buttons go to TrialEndedClickListener, told apart by kinds 0 and 1.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackPressCallback;
import loginflow.TrialEndedClickListener;

/**
 * The trial (or, with "USER_SERVER_INFO" = "license_ended", the licence) has ended: back to Start, or the pricing
 * page in the browser.
 */
public class TrialEnded extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_ended);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 10));
        // Any other value, or no extra at all, keeps the trial text from the layout.
        if ("license_ended".equals(getIntent().getStringExtra("USER_SERVER_INFO"))) {
            ((TextView) findViewById(R.id.trialEndedText)).setText(R.string.license_ended);
        }
        // The back button gets kind 0 and the pricing button kind 1.
        findViewById(R.id.backButton).setOnClickListener(new TrialEndedClickListener(this, 0));
        findViewById(R.id.pricingButton).setOnClickListener(new TrialEndedClickListener(this, 1));
    }
}
