/*
 * Lists the owner's stores and opens one. onCreate reads the session string and the stored login
 * name and opens that user's account database. It then fetches the store names on a worker thread
 * and turns each into a button. One ReceiptClickListener serves every store button and is also
 * passed to AddCafeClickListener. loadStore and openStore are the static steps after a pick: they
 * fill the account database, then replace this screen with StoreManagment.
 */
package com.talbeza.cafePOS.Main;

import android.view.WindowManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.actions.AddCafeClickListener;
import app.actions.HttpClient;
import app.actions.ReceiptClickListener;
import app.pos.ApiHttpClient;
import app.pos.JsonSyncer;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stores of a server account owner: one button per store, adding a store and logging out.
 * Started with USER_SERVER_INFO "1 <max stores> <password hash> 0"; a chosen store is loaded
 * into the account database and opened in StoreManagment.
 */
public class CafeSelect extends AppCompatActivity {
    public ViewGroup cafeList;
    public PosDatabase dbHelper;
    public PosDatabase prefs;
    public ArrayList<Button> tableButtons = new ArrayList<>();
    public Button blueButton;
    public Button greenButton;
    public String username;
    public String password;
    public String serverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cafe_select);
        serverInfo = getIntent().getStringExtra("USER_SERVER_INFO");
        // The session string needs at least three space-separated words. Word 2 is the password
        // hash sent in every request, and word 1 is the store limit, which parseInt below throws
        // on if it is not a number.
        String[] words = serverInfo.split(" ");
        password = words[2];
        prefs = new PosDatabase(this);
        // The first userData value is the login name; an empty table makes get(0) throw.
        username = prefs.queryColumn("userData", "*", "", "").get(0);
        // The account database is named after the login name, for example "bob_db" for user bob.
        dbHelper = new PosDatabase(this, username + "_db");
        cafeList = findViewById(R.id.cafeList);
        greenButton = findViewById(R.id.btnAddCafe);
        blueButton = findViewById(R.id.btnLogOut);
        ReceiptClickListener storeClick = new ReceiptClickListener(this, username, password, username);
        greenButton.setOnClickListener(new AddCafeClickListener(this, Integer.parseInt(words[1]), username, password, storeClick));
        blueButton.setOnClickListener(new HttpClient(this));
        new Thread(() -> {
            try {
                String request = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(password)
                        + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\"}";
                String stores = new ApiHttpClient().postToUrl("https://backend.example/db-get-stores.php", request);
                // Buttons are created and added on the UI thread because the request ran on this
                // worker thread.
                runOnUiThread(() -> {
                    // The reply holds one store name per line: "Main\nTerrace\n" gives two
                    // buttons. Blank lines and any line containing "Error" are skipped, so an
                    // error reply adds no button.
                    for (String store : stores.split("\n")) {
                        if (!store.trim().isEmpty() && !store.contains("Error")) {
                            Button button = new Button(this);
                            button.setText(ReceiptClickListener.STORE_PREFIX + store.trim());
                            // The tint TaskRunnable 2 gives back after a failed load.
                            button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue_title)));
                            button.setTextColor(ContextCompat.getColor(this, R.color.white));
                            button.setOnClickListener(storeClick);
                            tableButtons.add(button);
                            cafeList.addView(button);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure, including no connection, only leaves the list without store
                // buttons.
                e.printStackTrace();
            }
        }).start();
    }

    /** Without a connection no store can be added; the screen takes touches again. */
    public static void handleConnectionError(CafeSelect activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void deleteDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }

    /** After the local data was uploaded to the store: the store's data is loaded into the account database. */
    public static void loadStore(CafeSelect activity, String store, String server) {
        // server is the name sent to the backend as storename, while store is the name put into
        // the session for the next screen.
        try {
            String request = "{\"username\":" + JSONObject.quote(activity.username) + ",\"password\":" + JSONObject.quote(activity.password)
                    + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(server) + "}";
            // The download blocks on the calling thread. A failed download or import is only
            // printed, and the store is opened anyway with whatever the account database holds.
            new JsonSyncer(activity.dbHelper, new ApiHttpClient().postToUrl("https://backend.example/db-get-all-data-store-json.php", request)).importAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openStore(activity, activity.username, store);
    }

    /** Opens the store's management with the session and the store name. */
    public static void openStore(CafeSelect activity, String user, String store) {
        // Posted to the UI thread, so loadStore may call this from a worker thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, StoreManagment.class);
            // Appends the store and user in bracket form, for example "1 3 h 0" becomes "1 3 h 0
            // [Main] {bob}".
            intent.putExtra("USER_SERVER_INFO", activity.serverInfo + " [" + store + "] {" + user + "}");
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
            // Finishing removes the store list from the back stack.
            activity.finish();
        });
    }
}
