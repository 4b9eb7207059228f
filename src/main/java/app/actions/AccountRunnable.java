/*
 * Runs one of three jobs chosen by mode. It uses blocking HTTP posts through ApiHttpClient, and
 * every view change is posted to a main-looper Handler, so run is meant for a worker thread. Mode
 * 0 first reads the server's replies, then writes the local kds row, fills three labels and
 * prepares a per-account database. The printing mode only prepares a receipt from an order
 * fragment and hands it to a ConnectionTokenCallback2 start method. The registration mode posts a
 * JSON body and picks the next screen from the reply text.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.LoginRegister.Start;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import app.orders.OrderCreatedFragment;
import app.orders.PosTask;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;
import loginflow.AccountCreationTask;
import loginflow.RegisterClickListener2;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The fields are reused by each mode, and their meaning depends on mode: 0 loads the home screen
 * account data, 1 prints an order on one printer, and any other value registers a user.
 */
public final class AccountRunnable implements Runnable {

    /**
     * These are untyped slots that run casts according to mode. A slot holding the wrong type for
     * the active mode throws ClassCastException before any work starts.
     */
    public final String request;
    public final Object extra;
    public final Object data;
    public final Object target;
    public final String flag;
    public final Object detail;
    public final Object owner;
    public final int mode;

    /**
     * This is the string constructor. Because every slot but owner gets a String, mode 0's casts
     * to TextView and PosDatabase would fail, so it fits the printing and registration modes.
     */
    public AccountRunnable(Object owner, String request, String flag, String data, String target, String detail, String extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
        this.flag = flag;
        this.data = data;
        this.target = target;
        this.detail = detail;
        this.extra = extra;
    }

    /**
     * This constructor fixes mode 0. target is the username view, detail the real-name view, extra
     * the label view, data the database and flag the server mode, which is compared with "0" and
     * "1" below.
     */
    public AccountRunnable(HomeActivity homeActivity, String requestBody, PosDatabase database, TextView usernameView, TextView realNameView, String serverMode, TextView userLabelView) {
        this.mode = 0;
        this.owner = homeActivity;
        this.request = requestBody;
        this.data = database;
        this.target = usernameView;
        this.flag = serverMode;
        this.detail = realNameView;
        this.extra = userLabelView;
    }

    @Override
    public final void run() {
        int id = this.mode;
        Object detail = this.detail;
        Object extra = this.extra;
        Object target = this.target;
        Object data = this.data;
        String request = this.request;
        Object owner = this.owner;
        String flag = this.flag;
        switch (id) {
            case 0: {
                TextView userLabel = (TextView) extra;
                TextView realNameView = (TextView) detail;
                // This is the value stored as the store's KDS flag whenever the server does not
                // answer exactly "1".
                Integer kdsDisabled = 0;
                TextView usernameView = (TextView) target;
                PosDatabase posDatabase = (PosDatabase) data;

                String requestBody = request;
                String serverFlag = flag;
                // This holds the single selection argument for the "store = ?" delete, filled with
                // the activity's store name.
                String storeArgs[] = new String[1];


                HomeActivity activity = (HomeActivity) owner;
                try {
                    ApiHttpClient client = new ApiHttpClient();
                    String phpAdr = "https://db.backend.example/db-get-kds.php";
                    // The same request body is posted to all three endpoints of this mode. The
                    // exact text "Error 404" is what the code treats as an error reply.
                    String kdsReply = client.postToUrl(phpAdr, requestBody);

                    storeArgs[0] = activity.storeName;
                    try {
                        // The store's existing kds rows are deleted before the insert below, so
                        // that the new flag replaces them. The delete is skipped when the handle
                        // is null or closed.
                        if (posDatabase.db != null && posDatabase.db.isOpen()) {
                            SQLiteDatabase db = posDatabase.db;
                            db.delete("kds", "store = ?", storeArgs);

                        }
                    } catch (Error f) {
                    }
                    // Only a reply of exactly "1" stores 1. "Error 404" and any other text, such
                    // as "0" or an empty string, store 0.
                    if (kdsReply.equals("Error 404")) {
                        posDatabase.insertRow("kds", new Object[]{kdsDisabled, activity.storeName});
                    } else if (kdsReply.equals("1")) {
                        // When inserting the 1 row returns -1, a 0 row is inserted in its place.
                        if (posDatabase.insertRow("kds", new Object[]{1, activity.storeName}) == -1) {
                            posDatabase.insertRow("kds", new Object[]{kdsDisabled, activity.storeName});
                        }
                    } else {
                        if (posDatabase.insertRow("kds", new Object[]{kdsDisabled, activity.storeName}) == -1) {
                            posDatabase.insertRow("kds", new Object[]{kdsDisabled, activity.storeName});
                        }
                    }


                    ApiHttpClient client1 = new ApiHttpClient();
                    String phpAddr = "https://db.backend.example/db-get-username.php";
                    // The username is kept on the activity, where the checks and the shortening
                    // below read it.
                    activity.username = client1.postToUrl(phpAddr, requestBody);

                    if (activity.username.equals("Error 404")) {
                        // On an error reply the WalletButToast2 task is posted and the rest of
                        // this mode is skipped, so the labels and the per-account database are
                        // left untouched.
                        new Handler(Looper.getMainLooper()).post(new WalletButToast2(activity, 0));
                    } else {
                        final String shownName = activity.username;
                        // The lambda runs later on the main thread, so it captures the value now
                        // rather than rereading activity.username.
                        new Handler(Looper.getMainLooper()).post(() -> usernameView.setText(shownName));

                        ApiHttpClient realUsernameReq = new ApiHttpClient();
                        String realUsernameAdr = "https://db.backend.example/db-get-real-username.php";
                        String realUsername = realUsernameReq.postToUrl(realUsernameAdr, requestBody);

                        // An empty or error reply clears the real-name label instead of showing
                        // the marker text.
                        if (realUsername.isEmpty() || realUsername.equals("Error 404")) {
                            new Handler(Looper.getMainLooper()).post(() -> realNameView.setText(""));
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> realNameView.setText(realUsername));
                        }

                        // Shorten the name so it fits next to the store name
                        String shortName;
                        // With server flag "1", a name over 11 characters keeps 8 plus "...". For
                        // example, a 15-character name becomes 11 characters long. Otherwise only
                        // names over 20 characters are cut to 17 plus "...", so a 21-character
                        // name becomes 20.
                        if (activity.username.length() > 11 && serverFlag.equals("1")) {
                            shortName = activity.username.substring(0, 8) + "...";
                        } else {
                            if (activity.username.length() > 20) {
                                shortName = activity.username.substring(0, 17) + "...";
                            } else {
                                shortName = activity.username;
                            }
                        }

                        // The database file name is the account id plus "_db". It is opened, given
                        // the table layout for the server flag and closed again right away.
                        PosDatabase pd1 = new PosDatabase(activity.getApplicationContext(), activity.accountId + "_db");

                        // Flag "0" shows only the user text and creates the normal tables. Any
                        // other flag adds the store name to the label and uses the tables without
                        // autoincrement.
                        if (serverFlag.equals("0")) {
                            String labelText = activity.getResources().getString(R.string.user) + " " + shortName;
                            new Handler(Looper.getMainLooper()).post(() -> userLabel.setText(labelText));
                            pd1.createTables();
                        } else {
                            String labelText = activity.getResources().getString(R.string.user) + " " + shortName + " | Cafe: " + activity.storeName;
                            new Handler(Looper.getMainLooper()).post(() -> userLabel.setText(labelText));

                            pd1.createTablesWithoutAutoincrement();
                        }

                        pd1.close();
                    }
                } catch (
                        Exception e) {
                }
                break;
            }
            case 1: {

                // In this mode target is the port, data the host, extra the serial, detail the
                // device name, request the printer type and flag the paper width.
                String port = (String) target;
                String host = (String) data;
                String serial = (String) extra;
                String deviceName = (String) detail;

                String printerType = request;
                String paperWidth = flag;

                OrderCreatedFragment createdFragment2 = (OrderCreatedFragment) owner;
                // Type "1" connects by host and port, "2" by device name and serial, and "3"
                // starts a session by device name through the fragment's result launcher. Any
                // other type does nothing.
                switch (printerType) {
                    case "1": {
                        // A width of "1" passes true to buildReceipt and any other value passes
                        // false. The two branches differ only in that argument.
                        if (paperWidth.equals("1")) {
                            Context context1 = createdFragment2.getContext();
                            ConnectionTokenCallback2 callback = new ConnectionTokenCallback2(context1, createdFragment2.buildReceipt(true));
                            // port must hold a decimal integer, or parseInt throws
                            // NumberFormatException.
                            callback.startWithAmount(host, Integer.parseInt(port));
                        } else {
                            Context context1 = createdFragment2.getContext();
                            ConnectionTokenCallback2 callback = new ConnectionTokenCallback2(context1, createdFragment2.buildReceipt(false));
                            callback.startWithAmount(host, Integer.parseInt(port));
                        }
                    }
                    break;

                    case "2": {
                        if (paperWidth.equals("1")) {
                            Context context = createdFragment2.getContext();
                            ConnectionTokenCallback2 customViewHandler1 = new ConnectionTokenCallback2(context, createdFragment2.buildReceipt(true));
                            customViewHandler1.startWithValues(deviceName, serial);
                        } else {
                            Context context = createdFragment2.getContext();
                            ConnectionTokenCallback2 customViewHandler1 = new ConnectionTokenCallback2(context, createdFragment2.buildReceipt(false));
                            customViewHandler1.startWithValues(deviceName, serial);
                        }
                    }
                    break;

                    case "3": {

                        if (paperWidth.equals("1")) {
                            // Before the session starts, the fragment's storeName is set to the
                            // device name and pendingCount to 2. The other width branch sets it to
                            // 3.
                            createdFragment2.storeName = deviceName;
                            createdFragment2.pendingCount = 2;

                            Context context1 = createdFragment2.getContext();
                            ConnectionTokenCallback2 myCallback = new ConnectionTokenCallback2(createdFragment2.resultLauncher, context1, createdFragment2.buildReceipt(true));
                            myCallback.startSession(deviceName);
                        } else {
                            createdFragment2.storeName = deviceName;
                            createdFragment2.pendingCount = 3;

                            Context context1 = createdFragment2.getContext();
                            ConnectionTokenCallback2 sessionCallback = new ConnectionTokenCallback2(createdFragment2.resultLauncher, context1, createdFragment2.buildReceipt(false));
                            sessionCallback.startSession(deviceName);
                        }
                    }
                    break;
                }
                break;
            }
            default: {

                // In this mode request is the username, flag the password and data the user hash.
                // target is saved in the userData row, and extra is passed on to FreeTrial.
                String username = request;
                String password = flag;
                String userHash = (String) data;

                // owner must be a PosTask whose target is a RegisterClickListener2. Its userData
                // supplies the email and database, and serves as the Context for starting and
                // finishing screens.
                RegisterClickListener2 v = (RegisterClickListener2) ((PosTask) owner).target;
                try {
                    // The JSON is built by hand, with JSONObject.quote escaping each value.
                    // String.valueOf turns a null email, password or hash into the text "null",
                    // while a null username throws at trim.
                    String jsonBodyString = "{\"username\":" + JSONObject.quote(username.trim())
                            + ",\"usermail\":" + JSONObject.quote(String.valueOf(v.userData.email))
                            + ",\"password\":" + JSONObject.quote(String.valueOf(password))
                            + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"userHash\":"
                            + JSONObject.quote(String.valueOf(userHash)) + "}";


                    ApiHttpClient client = new ApiHttpClient();
                    String phpAdr = "https://db.backend.example/db-insert-new-user.php";
                    String s = client.postToUrl(phpAdr, jsonBodyString);
                    // The server answers "Success" when the account was stored
                    if (s.equals("Success")) {
                        // On success, AccountCreationTask 0 is posted to the main thread and task
                        // 1 runs on a new thread after the local userData row is rewritten.
                        new Handler(Looper.getMainLooper()).post(new AccountCreationTask(this, 0));

                        // Replace any previously stored user data
                        v.userData.database.open();
                        v.userData.database.clearTableSafely("userData");
                        // The stored row holds the email, the target string and TRUE.
                        Object[] dataToInsert1 = new Object[]{v.userData.email, (String) target, Boolean.TRUE};
                        v.userData.database.insertRow("userData", dataToInsert1);

                        new Thread(new AccountCreationTask(this, 1)).start();

                        Intent zumr = new Intent(v.userData, FreeTrial.class);
                        // FreeTrial receives the email, the password and extra joined by single
                        // spaces.
                        zumr.putExtra("USER_SERVER_INFO", v.userData.email + " " + password + " " + (String) extra);
                        v.userData.startActivity(zumr);
                    } else {
                        // Any reply other than "Success" posts AccountCreationTask 2 and returns
                        // to the Start screen.
                        new Handler(Looper.getMainLooper()).post(new AccountCreationTask(this, 2));
                        Intent intent = new Intent(v.userData, Start.class);
                        v.userData.startActivity(intent);
                    }

                    // Both branches end here, so the registration screen closes whatever the reply
                    // was. Only an IOException skips this and leaves it open.
                    v.userData.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    v.userData.finish();
                } catch (IOException s) {
                    s.printStackTrace();
                }
                break;
            }
        }
    }
}
