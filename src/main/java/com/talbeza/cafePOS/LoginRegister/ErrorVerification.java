/*
 * Reads the e-mail from its intent and wires the two buttons: retry goes through ClickDispatcher
 * kind 7 with that e-mail, and cancel through ClickHandler kind 20. Back is handled by
 * BackPressCallback kind 5.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackPressCallback;
import app.actions.ClickDispatcher;
import app.actions.ClickHandler;

/**
 * A wrong verification code: retry (a new code, CodeConfirmation with "email") or cancel (back to Start).
 */
public class ErrorVerification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_verification);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 5));
        // Null when the intent has no "email" extra; it is passed on as is.
        String email = getIntent().getStringExtra("email");
        findViewById(R.id.retryButton).setOnClickListener(new ClickDispatcher(7, this, email));
        findViewById(R.id.cancelButton).setOnClickListener(new ClickHandler(this, 20));
    }
}
