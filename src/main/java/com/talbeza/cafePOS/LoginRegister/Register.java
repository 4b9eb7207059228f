/*
 * Shows the e-mail step of sign-up and wires its button. The activity only holds the views;
 * RegisterClickListener receives the activity itself and reads emailInput from it.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackPressCallback;
import loginflow.RegisterClickListener;

/**
 * Registration, first step: the e-mail. RegisterClickListener has it checked with the backend and goes on to
 * CodeConfirmation. Receives "email" when the user comes back from a later step.
 */
public class Register extends AppCompatActivity {

    public EditText emailInput;
    public Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 8));
        emailInput = findViewById(R.id.emailInput);
        registerButton = findViewById(R.id.registerButton);
        // The extra is present only when a later step sends the user back here, so the field is
        // refilled with the earlier text. On a fresh start it stays empty.
        String email = getIntent().getStringExtra("email");
        if (email != null) {
            emailInput.setText(email);
        }
        // The listener is given the activity rather than the text, so it reads the field's
        // contents at click time.
        registerButton.setOnClickListener(new RegisterClickListener(this));
    }
}
