/*
 * Holds the last registration form. The fields are public because RegisterClickListener2 receives
 * the activity and reads them, together with the e-mail passed on from the earlier step. The
 * static check rejects text that contains SQL pieces.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import app.actions.BackPressCallback;
import app.pos.PosDatabase;
import loginflow.RegisterClickListener2;

/**
 * Registration, last step: username, password (twice) and restaurant name. RegisterClickListener2 checks them and
 * creates the account (PosTask 2, TaskCompleteListener, AccountRunnable), which leads to FreeTrial.
 */
public class UserData extends AppCompatActivity {

    public String email;
    public PosDatabase database;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public EditText restaurantNameInput;
    public Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 11));
        // The e-mail entered on the earlier steps. It is null if the activity is started without
        // that extra.
        email = getIntent().getStringExtra("email");
        database = new PosDatabase(this);
        usernameInput = findViewById(R.id.usernameInput);
        passwordInput = findViewById(R.id.passwordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        restaurantNameInput = findViewById(R.id.restaurantNameInput);
        registerButton = findViewById(R.id.registerButton);
        // One listener class serves both buttons: the register button's instance gets kind 1 and
        // the back button's kind 0.
        registerButton.setOnClickListener(new RegisterClickListener2(this, 1));
        findViewById(R.id.backButton).setOnClickListener(new RegisterClickListener2(this, 0));
    }

    /** True for text that carries SQL pieces (; ' " SELECT, INSERT INTO, DROP/UPDATE/DELETE/ALTER TABLE). */
    public static boolean isInvalidInput(UserData userData, String text) {
        // Upper-casing first makes the keyword check case-insensitive, so "select" or "Drop Table"
        // match as well.
        String upper = text.toUpperCase();
        for (String part : new String[]{";", "'", "\"", "SELECT", "INSERT INTO", "DROP TABLE", "UPDATE TABLE", "DELETE TABLE", "ALTER TABLE"}) {
            // Plain substring tests, and the first piece found returns true. "O'Brien" is rejected
            // by the apostrophe and "Selection Cafe" by SELECT inside a word. An empty text
            // contains none and gives false.
            if (upper.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
