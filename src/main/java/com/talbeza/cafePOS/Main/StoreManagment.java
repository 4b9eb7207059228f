/*
 * Sets up one store's screen in a fixed order. First it reads the account and store from the
 * intent and userData. Next it gets the employee limit from BackgroundTask 2, and only then wires
 * the buttons. onCreate waits on a latch for that task before wiring, because
 * StoreNavClickListener receives the limit as a plain int.
 */
package com.talbeza.cafePOS.Main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.BackPressCallback;
import app.actions.BackgroundTask;
import app.actions.StoreClickListener;
import app.actions.StoreNavClickListener;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One store of a server account: rename it, switch to another store, open the point of sale, and
 * manage its employees and their tables once an employees pack is active. Started with
 * USER_SERVER_INFO carrying "[<store>]".
 */
public class StoreManagment extends AppCompatActivity {
    public String username;
    public String password;
    public String storeName;
    public String cafeNameHint;
    public long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_managment);
        String info = getIntent().getStringExtra("USER_SERVER_INFO");
        // Password and store are read as on the employee screens: the third space-separated token,
        // and the text between the first "[" and "]".
        password = info.split(" ")[2];
        storeName = info.substring(info.indexOf("[") + 1, info.indexOf("]"));
        cafeNameHint = storeName;
        PosDatabase database = new PosDatabase(this);
        username = database.queryColumn("userData", "*", "", "").get(0);
        database.close();
        ((TextView) findViewById(R.id.textViewStoreName)).setText(storeName);

        // The number of employees the store's packs allow; 0 keeps the employee screens locked.
        int[] maxEmployees = new int[1];
        // BackgroundTask writes into maxEmployees[0] and counts the latch down; the await makes
        // that write visible on this thread.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new BackgroundTask(2, maxEmployees, this, latch)).start();
        try {
            // Waits at most 10 seconds. On a timeout the value stays 0, and the listeners below
            // keep that 0 even if the task finishes later.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnRenameCafe).setOnClickListener(new StoreClickListener(this, info, 0));
        findViewById(R.id.btnSwitchCafe).setOnClickListener(new StoreClickListener(this, info, 1));
        findViewById(R.id.btnOpenPos).setOnClickListener(new StoreClickListener(this, info, 2));
        // The limit is copied by value into both navigation listeners at this moment.
        findViewById(R.id.btnManageEmployees).setOnClickListener(new StoreNavClickListener(this, maxEmployees[0], info, 0));
        findViewById(R.id.btnManageTablesEmployees).setOnClickListener(new StoreNavClickListener(this, maxEmployees[0], info, 1));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 3));
    }
}
