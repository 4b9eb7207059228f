/*
 * Lists a store's employees and lets the user edit them. onCreate reads the account and store from
 * the intent and the local userData table. It then wires the list, add and back controls and
 * starts TaskRunnable 8 on its own thread. showEmployees fills the adapter's shown lines and its
 * rows in the same order, so a tap can map its position back to a row. The tap opens editEmployee,
 * whose save button hands the inputs and the old username to CreateEmployeeListener.
 */
package com.talbeza.cafePOS.Main;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.BackPressCallback;
import app.actions.ClickHandler;
import app.actions.CreateEmployeeListener;
import app.actions.EmployeeMenuListener;
import app.actions.TaskRunnable;
import app.pos.PosDatabase;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees of a store: the list from the server, adding one (up to the store's limit,
 * USER_EMPLOYEE_INFO) and editing one with a tap.
 */
public class ManageEmployees extends AppCompatActivity {
    public String userServerInfo;
    public String username;
    public String password;
    public String storeName;
    public EmployeeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_employees);
        userServerInfo = getIntent().getStringExtra("USER_SERVER_INFO");
        // The third space-separated token is the password, so "0 -1 hash" gives "hash"; fewer than
        // three tokens throw ArrayIndexOutOfBoundsException.
        password = userServerInfo.split(" ")[2];
        // The store is the text between the first "[" and the first "]", so "... [Cafe A]" gives
        // "Cafe A"; without both brackets in that order, substring throws.
        storeName = userServerInfo.substring(userServerInfo.indexOf("[") + 1, userServerInfo.indexOf("]"));
        PosDatabase database = new PosDatabase(this);
        // The account name is the first value the query returns; an empty userData table makes
        // get(0) throw.
        username = database.queryColumn("userData", "*", "", "").get(0);
        database.close();
        // A missing or non-numeric USER_EMPLOYEE_INFO throws NumberFormatException here, before
        // any listener is wired.
        int maxEmployees = Integer.parseInt(getIntent().getStringExtra("USER_EMPLOYEE_INFO"));

        adapter = new EmployeeAdapter(this);
        ListView list = findViewById(R.id.listEmployees);
        list.setAdapter(adapter);
        // The position indexes rows directly, which holds only because showEmployees adds to rows
        // and to the adapter together, in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> editEmployee(adapter.rows.get(position)));
        findViewById(R.id.btnAddEmployee).setOnClickListener(new EmployeeMenuListener(this, maxEmployees, 0));
        findViewById(R.id.btnBack).setOnClickListener(new ClickHandler(this, 1));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 1));
        new Thread(new TaskRunnable(this, 8)).start();
    }

    public static boolean isDigitsOnly(ManageEmployees activity, String text) {
        // Needs at least one digit: "" and "12a" give false, "007" gives true. The activity
        // argument is not read.
        return text.matches("[0-9]+");
    }

    /**
     * Shows the server's employee list: one line per employee, "<user> <insert> <edit> <delete>
     * <real name>".
     */
    public static void showEmployees(ManageEmployees activity, String reply) {
        // Both lists are emptied so a repeated reply replaces the list instead of appending to it;
        // ArrayAdapter.clear also empties items.
        activity.adapter.clear();
        activity.adapter.rows.clear();
        for (String line : reply.split("\n")) {
            // The limit of 5 keeps spaces inside the real name: "sam 1 0 1 Sam Lee" splits into
            // sam, 1, 0, 1 and "Sam Lee", shown as "Sam Lee (sam)". Blank or shorter lines are
            // skipped.
            String[] row = line.split(" ", 5);
            if (row.length == 5) {
                activity.adapter.rows.add(row);
                activity.adapter.add(row[4] + " (" + row[0] + ")");
            }
        }
    }

    /** The edit dialog: the same fields as a new employee, filled in; the old name finds the record. */
    public void editEmployee(String[] row) {
        EditText usernameInput = new EditText(this);
        usernameInput.setText(row[0]);
        usernameInput.setHint(getString(R.string.username));
        EditText nameInput = new EditText(this);
        nameInput.setText(row[4]);
        nameInput.setHint(getString(R.string.name));
        // The password field starts empty, since row carries no password.
        EditText passwordInput = new EditText(this);
        // 129 is text input with the password variation.
        passwordInput.setInputType(129);
        passwordInput.setHint(getString(R.string.user_pwd));
        Switch insertSwitch = new Switch(this);
        insertSwitch.setText(getString(R.string.insert_perms));
        // Only the insert flag (row[1]) and the delete flag (row[3]) get switches, each checked
        // when the server sent "1"; row[2] has no control here.
        insertSwitch.setChecked(row[1].equals("1"));
        Switch deleteSwitch = new Switch(this);
        deleteSwitch.setText(getString(R.string.delete_perms));
        deleteSwitch.setChecked(row[3].equals("1"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, on the left and right only.
        root.setPadding(55, 0, 55, 0);
        root.addView(usernameInput);
        root.addView(nameInput);
        root.addView(passwordInput);
        root.addView(insertSwitch);
        root.addView(deleteSwitch);
        // row[0] is captured now as both the title and CreateEmployeeListener's last argument, so
        // editing usernameInput does not change it. Cancel has no listener and only dismisses.
        new MaterialAlertDialogBuilder(this)
                .setTitle(row[0])
                .setView(root)
                .setPositiveButton(getString(R.string.save), new CreateEmployeeListener(this, usernameInput, nameInput, passwordInput, insertSwitch, deleteSwitch, row[0]))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /** The list's adapter; items are the shown lines, rows the server's fields of each. */
    public static final class EmployeeAdapter extends ArrayAdapter<String> {
        /**
         * This is the same list ArrayAdapter stores and changes, so the adapter's add and clear
         * show up here.
         */
        public final List<String> items;
        public final List<String[]> rows = new ArrayList<>();

        EmployeeAdapter(Context context) {
            this(context, new ArrayList<>());
        }

        /**
         * The private constructor lets one new list be both handed to super and kept in items.
         */
        private EmployeeAdapter(Context context, List<String> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.items = items;
        }
    }
}
