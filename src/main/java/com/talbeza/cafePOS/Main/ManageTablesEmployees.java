/*
 * Builds one button per table from the account's local tableLayout. A background thread then
 * fetches the store's employees, sorts them, and fetches the table assignments through
 * reloadTables. Results are swapped into the public fields on the main thread. The two posts run
 * in order, so employees and allEmployees are set before assignedTables and assignedEmployees.
 * Every request carries the same JSON, built by request from username, password and storeName.
 */
package com.talbeza.cafePOS.Main;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.BackPressCallback;
import app.actions.ClickHandler;
import app.actions.EmployeeMenuListener;
import app.actions.SortComparator;
import app.pos.ApiHttpClient;
import app.pos.LabelInfo;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Which employees serve which table of a store: one button per table of the store's layout opens
 * the choice of its employees. Started with USER_SERVER_INFO carrying "[<store>]".
 */
public class ManageTablesEmployees extends AppCompatActivity {
    public String userServerInfo;
    public String username;
    public String password;
    public String storeName;
    public ArrayList<String> allEmployees = new ArrayList<>();
    public List<LabelInfo> employees = new ArrayList<>();
    /**
     * assignedTables and assignedEmployees are parallel: index i pairs a table number with the
     * employee read on the same reply line.
     */
    public ArrayList<Integer> assignedTables = new ArrayList<>();
    public ArrayList<String> assignedEmployees = new ArrayList<>();
    public boolean[] checkedEmployees;
    public ArrayList<Integer> selectedIndices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tables_employees);
        userServerInfo = getIntent().getStringExtra("USER_SERVER_INFO");
        password = userServerInfo.split(" ")[2];
        storeName = userServerInfo.substring(userServerInfo.indexOf("[") + 1, userServerInfo.indexOf("]"));
        PosDatabase database = new PosDatabase(this);
        username = database.queryColumn("userData", "*", "", "").get(0);
        database.close();

        // Table data lives in a database named after the account: the username followed by "_db".
        PosDatabase storeDatabase = new PosDatabase(this, username + "_db");
        LinearLayout tables = findViewById(R.id.lyTables);
        for (String table : storeDatabase.queryColumn("tableLayout", "idTable", "", "")) {
            Button button = new Button(this);
            button.setText(getString(R.string.table) + " " + table);
            // Every idTable value must be numeric, or parseInt throws inside onCreate.
            button.setOnClickListener(new EmployeeMenuListener(this, Integer.parseInt(table), 1));
            tables.addView(button);
        }
        storeDatabase.close();
        findViewById(R.id.btnBack).setOnClickListener(new ClickHandler(this, 2));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 2));

        new Thread(() -> {
            try {
                String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-employees.php", request(this));
                // One line per employee: "<user> <insert> <edit> <delete> <real name>".
                ArrayList<LabelInfo> found = new ArrayList<>();
                for (String line : reply.split("\n")) {
                    // Only lines with all five fields become entries, so blank lines are dropped;
                    // the limit keeps the name's spaces in row[4].
                    String[] row = line.split(" ", 5);
                    if (row.length == 5) {
                        found.add(new LabelInfo(row[0], 0, 0, "", row[4]));
                    }
                }
                // Sorted once here, and names is built from the sorted list, so index i of
                // allEmployees matches index i of employees.
                found.sort(new SortComparator(0));
                ArrayList<String> names = new ArrayList<>();
                for (LabelInfo employee : found) {
                    names.add(employee.label);
                }
                // The fields are replaced whole on the main thread rather than filled in place, so
                // main-thread code never sees half a list.
                runOnUiThread(() -> {
                    employees = found;
                    allEmployees = names;
                });
                // Runs on this same background thread; its own post lands after the one above in
                // the main queue.
                reloadTables(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static String request(ManageTablesEmployees activity) {
        // JSONObject.quote escapes each value and wraps it in quotes, so a username such as a"b is
        // sent as "a\"b".
        return "{\"username\":" + JSONObject.quote(activity.username) + ",\"password\":" + JSONObject.quote(activity.password)
                + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":" + JSONObject.quote(activity.storeName) + "}";
    }

    /**
     * Reads the store's table assignments again, lines "<table> <employee>". Runs off the main
     * thread; the lists are replaced on it.
     */
    public static void reloadTables(ManageTablesEmployees activity) {
        try {
            String reply = new ApiHttpClient().postToUrl("https://backend.example/db-get-employeetables.php", request(activity));
            ArrayList<Integer> tables = new ArrayList<>();
            ArrayList<String> employees = new ArrayList<>();
            for (String line : reply.split("\n")) {
                // trim drops a trailing \r and spaces. Exactly two fields are required, so "4 sam"
                // gives table 4 and employee sam, while "4" or "4 sam x" is skipped.
                String[] pair = line.trim().split(" ");
                if (pair.length == 2) {
                    // A non-numeric table number throws and abandons the whole reload; the lists
                    // already set stay as they were.
                    tables.add(Integer.parseInt(pair[0]));
                    employees.add(pair[1]);
                }
            }
            activity.runOnUiThread(() -> {
                activity.assignedTables = tables;
                activity.assignedEmployees = employees;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
