/*
 * Runs one of three jobs, chosen by kind, on behalf of a UI object held in target. Kind 0 shows a
 * retry dialog over a cart fragment after a payment step. Kind 1 logs a user in against the
 * server: it checks the password and device hash, may update the device hash, stores the user row
 * locally, and opens the screen matching the account and license state. Any other kind checks
 * whether a username is free and then fetches the Firebase installation ID to continue
 * registration. The four data fields carry different values per kind, and run copies them into
 * locals first; UI work from kind 1 and the registration path is posted to the main looper.
 */
package app.orders;

import android.view.WindowManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.LoginRegister.TrialEnded;
import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.models.PaymentIntent;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.actions.TaskCompleteListener;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.JsonSyncer;
import app.pos.PosDatabase;
import app.receipts.DelayedRunnable;
import loginflow.DeviceLimitRunnable;
import loginflow.LoginClickListener;
import loginflow.LoginResultRunnable;
import loginflow.RegisterClickListener2;

public final class PosTask
        implements Runnable {
    /**
     * Selects the branch in run: 0 is the cart retry dialog, 1 is login, and every other value is
     * registration.
     */
    public final int kind;
    /**
     * Cast in run to CartFragment for kind 0, to LoginClickListener for kind 1 and to
     * RegisterClickListener2 otherwise; the casts for kinds 0 and 1 happen outside any try, so a
     * wrong type throws ClassCastException out of run.
     */
    public final Object target;
    /**
     * Holds the dialog title for kind 0, the body posted to fetch hashed account data for kind 1,
     * and the username for registration.
     */
    public final String username;
    /**
     * Holds the code handed to the retry listener for kind 0, the entered password checked against
     * the server hash and saved locally for kind 1, and the password for registration.
     */
    public final String hash;
    /**
     * Holds the order map for kind 0, the entered username for kind 1, and the second registration
     * value otherwise.
     */
    public final Serializable extras;
    /**
     * Holds the PaymentIntent for kind 0, the device hash for kind 1, and the first registration
     * value otherwise.
     */
    public final Serializable payload;

    /**
     * Used by the login and registration listeners; the caller picks the kind, and payload and
     * extras are plain strings here.
     */
    public PosTask(View.OnClickListener listener, String username, String hash, String payload, String extras, int kind) {
        this.kind = kind;
        this.target = listener;
        this.username = username;
        this.hash = hash;
        this.payload = payload;
        this.extras = extras;
    }

    /**
     * Builds a kind-0 task: the title goes into the username slot, the intent into payload and the
     * order map into extras.
     */
    public PosTask(CartFragment fragment, String title, PaymentIntent paymentIntent, String code, HashMap orderData) {
        this.kind = 0;
        this.target = fragment;
        this.username = title;
        this.payload = paymentIntent;
        this.hash = code;
        this.extras = orderData;
    }

    @Override
    public final void run() {
        int mode = this.kind;
        String text = this.username;
        String code = this.hash;
        Serializable extraData = this.extras;
        Serializable data = this.payload;
        Object owner = this.target;
        switch (mode) {
            case 0: {
                Fragment fragment = (CartFragment) owner;
                // Removes FLAG_NOT_TOUCHABLE from the host activity's window so the screen takes
                // touches again; getActivity() returns null if the fragment is detached, which
                // would throw here.
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getContext());
                builder.setTitle(text);
                builder.setMessage(fragment.getString(R.string.do_you_wish_to_retry));
                String retryLabel = fragment.getString(R.string.retry_order);
                PaymentIntent paymentIntent = (PaymentIntent) data;
                HashMap orderData = (HashMap) extraData;
                // Retry reuses the same intent, code and order data, while the negative button
                // completes the order with the same map.
                builder.setPositiveButton(retryLabel, new PaymentConfirmListener2(this, paymentIntent, code, orderData));
                builder.setNegativeButton(fragment.getString(R.string.complete_payment), new OrderConfirmListener(this, orderData));
                // Back and outside taps cannot dismiss the dialog, so the user must pick one of
                // the two buttons.
                builder.setCancelable(false);
                builder.show();
                return;
            }
            case 1: {
                String deviceHash = (String) data;
                // The same code 100 goes to every onLoginFailed call in this branch.
                Integer failureCode = 100;
                String enteredUsername = (String) extraData;
                Login login = ((LoginClickListener) owner).login;
                try {
                    // An empty request body skips the whole login: nothing is posted, no failure
                    // is reported and the task just returns.
                    if (!text.isEmpty()) {
                        String response = new ApiHttpClient().postToUrl("https://api.example/db-get-hashed-data.php", text);
                        if (!Login.isValidResponse(login, response)) {
                            Login.onLoginFailed(login, failureCode);
                        } else {
                            // The response holds one value per line.
                            String licenseStatus = response.split("\n")[0];
                            String passwordHash = response.split("\n")[1];
                            String storedHash = response.split("\n")[2];
                            String triesLeft = response.split("\n")[3];
                            String accountType = response.split("\n")[4];
                            // Fewer than five response lines make the indexing above throw
                            // ArrayIndexOutOfBoundsException, which the catch below turns into a
                            // login failure.
                            boolean isTypeOne = accountType.equals("1");
                            String serverInfo = "";
                            String trialStatus;
                            String accountInfo;
                            String storeName;
                            // The sixth line is read in only three type/status pairs and means
                            // something different in each: account info for type 1 status 0, store
                            // name for type 1 status 1, trial status for type 0 status -1; every
                            // other pair uses the defaults.
                            if (isTypeOne && licenseStatus.equals("0")) {
                                accountInfo = response.split("\n")[5];
                                trialStatus = "";
                                storeName = "";
                            } else if (accountType.equals("1") && licenseStatus.equals("1")) {
                                storeName = response.split("\n")[5];
                                accountInfo = "0";
                                trialStatus = "";
                            } else if (accountType.equals("0") && licenseStatus.equals("-1")) {
                                trialStatus = response.split("\n")[5];
                                accountInfo = "0";
                                storeName = "";
                            } else {
                                accountInfo = "0";
                                trialStatus = "";
                                storeName = "";
                            }
                            // Compares the entered password with the server hash; on a mismatch it
                            // posts result 3 to the UI and also reports a failure.
                            if (!ConnectionTokenCallback2.matches(code, passwordHash)) {
                                new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(login, 3));
                                Login.onLoginFailed(login, failureCode);
                            } else {
                                // An empty stored hash means no device is bound yet, which leads
                                // to the else branch below.
                                if (storedHash.length() != 0) {
                                    // A device hash that differs from the stored one uses up a
                                    // try, unless the trial is not found; a matching hash with any
                                    // other trial status updates nothing and goes straight to
                                    // saving the user.
                                    if (!ConnectionTokenCallback2.matches(deviceHash, storedHash) && !trialStatus.equals("cpos_trial_not_found")) {
                                        String updateRequest = "{\"username\":\"" + enteredUsername + "\",\"password\":\"" + passwordHash
                                                + "\",\"hash\":\"" + ConnectionTokenCallback2.hashWith(deviceHash, ConnectionTokenCallback2.getSalt())
                                                + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                                        // A non-numeric tries value throws NumberFormatException
                                        // and is caught as a failure; zero or fewer posts limit
                                        // result 0 and stops before any user data is saved.
                                        if (Integer.parseInt(triesLeft) <= 0) {
                                            new Handler(Looper.getMainLooper()).post(new DeviceLimitRunnable(this, 0));
                                            return;
                                        }
                                        if (!Login.isValidResponse(login,
                                                new ApiHttpClient().postToUrl("https://api.example/db-update-hash-tries.php", updateRequest))) {
                                            Login.onLoginFailed(login, failureCode);
                                            return;
                                        }
                                        // After a successful hash update the UI gets result 1 and
                                        // login goes on to save the user and navigate.
                                        new Handler(Looper.getMainLooper()).post(new DeviceLimitRunnable(this, 1));
                                    } else if (trialStatus.equals("cpos_trial_not_found")) {
                                        String updateRequest = "{\"username\":\"" + enteredUsername + "\",\"password\":\"" + passwordHash
                                                + "\",\"hash\":\"" + ConnectionTokenCallback2.hashWith(deviceHash, ConnectionTokenCallback2.getSalt())
                                                + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                                        if (!Login.isValidResponse(login,
                                                new ApiHttpClient().postToUrl("https://api.example/db-update-hash-tries.php", updateRequest))) {
                                            Login.onLoginFailed(login, failureCode);
                                            return;
                                        }
                                        new Handler(Looper.getMainLooper()).post(new DeviceLimitRunnable(this, 2));
                                    }
                                } else {
                                    String updateRequest = "{\"username\":\"" + enteredUsername + "\",\"password\":\"" + passwordHash
                                            + "\",\"hash\":\"" + ConnectionTokenCallback2.hashWith(deviceHash, ConnectionTokenCallback2.getSalt())
                                            + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                                    // Same flow as the device-change case, but it reports 3 when
                                    // no tries are left and 4 on success.
                                    if (Integer.parseInt(triesLeft) <= 0) {
                                        new Handler(Looper.getMainLooper()).post(new DeviceLimitRunnable(this, 3));
                                        return;
                                    }
                                    if (!Login.isValidResponse(login,
                                            new ApiHttpClient().postToUrl("https://api.example/db-update-hash-tries.php", updateRequest))) {
                                        Login.onLoginFailed(login, failureCode);
                                        return;
                                    }
                                    new Handler(Looper.getMainLooper()).post(new DeviceLimitRunnable(this, 4));
                                }
                                // The userData table is cleared before the insert, so after this
                                // it holds a single row: username, entered password and the
                                // remember-me state.
                                login.database.open();
                                login.database.clearTable("userData");
                                Object[] userRow = {enteredUsername, code, login.rememberMe.isChecked()};
                                login.database.insertRow("userData", userRow);
                                Intent intent;
                                // Example: type 0, status -1, license not valid and trial status
                                // cpos_trial_ended opens TrialEnded with an empty serverInfo.
                                if (accountType.equals("0") && (licenseStatus.equals("-1") && !Login.isLicenseValid(login, enteredUsername, passwordHash))) {
                                    switch (trialStatus) {
                                        case "cpos_trial_not_found":
                                            intent = new Intent(login, FreeTrial.class);
                                            serverInfo = enteredUsername + " " + passwordHash + " " + deviceHash;
                                            break;
                                        case "cpos_trial_ended":
                                            intent = new Intent(login, TrialEnded.class);
                                            break;
                                        case "cpos_trial_ongoing":
                                            intent = new Intent(login, HomeActivity.class);
                                            serverInfo = accountType + " " + licenseStatus + " " + passwordHash;
                                            break;
                                        // An unknown trial status returns without opening any
                                        // screen.
                                        default:
                                            return;
                                    }
                                } else if (!Login.isLicenseValid(login, enteredUsername, passwordHash) && !licenseStatus.equals("1")) {
                                    intent = new Intent(login, TrialEnded.class);
                                    serverInfo = "license_ended";
                                } else if (accountType.equals("0")) {
                                    intent = new Intent(login, HomeActivity.class);
                                    serverInfo = accountType + " " + licenseStatus + " " + passwordHash;
                                } else if (accountType.equals("1") && licenseStatus.equals("0")) {
                                    intent = new Intent(login, CafeSelect.class);
                                    serverInfo = accountType + " " + accountInfo + " " + passwordHash + " " + licenseStatus;
                                } else if (accountType.equals("1") && licenseStatus.equals("1")) {
                                    intent = new Intent(login, HomeActivity.class);
                                    serverInfo = accountType + " " + accountInfo + " " + passwordHash + " " + licenseStatus + " [" + storeName + "] {no}";
                                    // The username here comes from the input field, not the saved
                                    // username; JSONObject.quote escapes each value.
                                    String storeRequest = "{\"username\":" + JSONObject.quote(login.usernameInput.getText().toString()) + ",\"password\":" + JSONObject.quote(passwordHash)
                                            + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":"
                                            + JSONObject.quote(storeName) + "}";
                                    String storeJson = new ApiHttpClient()
                                            .postToUrl("https://api.example/db-get-all-data-store-json.php", storeRequest);
                                    // Each top-level value must be a JSON array; otherwise
                                    // getJSONArray throws JSONException and the catch treats it as
                                    // a failed login.
                                    JSONObject storeData = new JSONObject(storeJson);
                                    Iterator<String> keys = storeData.keys();
                                    // The store data is only saved when at least one table has rows.
                                    while (keys.hasNext()) {
                                        // The whole JSON document is imported into a per-user
                                        // database named username plus "_db", and the break makes
                                        // this happen at most once, on the first non-empty table.
                                        if (storeData.getJSONArray(keys.next()).length() > 0) {
                                            PosDatabase storeDatabase = new PosDatabase(login.getApplicationContext(), enteredUsername + "_db");
                                            new JsonSyncer(storeDatabase, storeJson).importAll();
                                            storeDatabase.close();
                                            break;
                                        }
                                    }
                                } else {
                                    // Any other pair, such as type 1 with status -1 and a valid
                                    // license, returns without navigation.
                                    return;
                                }
                                login.database.close();
                                intent.putExtra("USER_SERVER_INFO", serverInfo);
                                login.startActivity(intent);
                                login.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                                // Finishing the login activity after starting the next one takes
                                // it off the back stack.
                                login.finish();
                            }
                        }
                    }
                } catch (Exception exception) {
                    Login.onLoginFailed(login, failureCode);
                    exception.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(login, 1));
                }
                return;
            }
            default: {
                String enteredUsername = this.username;
                try {
                    String request = "{\"username\":\"" + enteredUsername
                            + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    // Only the exact reply No_Records counts as a free username; any other reply
                    // runs DelayedRunnable 23 on the main looper after 2000 ms.
                    if (new ApiHttpClient().postToUrl("https://api.example/db-get-username-exists.php", request).equals("No_Records")) {
                        // Firebase is set up with the application context before the installation
                        // ID is requested; the ID arrives asynchronously in TaskCompleteListener
                        // along with the username, password and two values.
                        FirebaseApp.initializeApp(((RegisterClickListener2) owner).userData.getApplicationContext());
                        Task task = FirebaseInstallations.getInstance().getId();
                        String password = this.hash;
                        String firstValue = (String) data;
                        String secondValue = (String) extraData;
                        task.addOnCompleteListener(new TaskCompleteListener(this, enteredUsername, password, firstValue, secondValue));
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 23), 2000L);
                    }
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
                return;
            }
        }
    }
}
