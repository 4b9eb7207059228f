/*
 * Checks whether the logged-in session is still valid and the app is up to date. It makes blocking
 * network calls, so it must run off the main thread, and it posts every outcome to the main
 * looper. When online and serverState is not 6, it first compares the installed version with the
 * store version; if they match but the latest version differs, it posts HomeActionRunnable 0 and
 * stops. Otherwise it fetches the user's hashed data and posts a HomeTaskRunner step for a hash
 * mismatch (0), a changed store code (1) or no subscription after an ended or missing trial (2);
 * any exception posts step 3. HomeTaskRunner reads this task's fields.
 */
package app.actions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.Main.HomeActivity;

import org.json.JSONObject;

public final class VersionCheckTask implements Runnable {
    public final HomeActivity activity;
    public final String hashA;
    public final String username;
    public final String hashB;
    public final PosDatabase database;
    public final String storeCode;

    public VersionCheckTask(HomeActivity homeActivity, String hashA, String username, String hashB, PosDatabase posDatabase, String storeCode) {
        this.activity = homeActivity;
        this.hashA = hashA;
        this.username = username;
        this.hashB = hashB;
        this.database = posDatabase;
        this.storeCode = storeCode;
    }

    @Override
    public final void run() {
        String username = this.username;
        HomeActivity homeActivity = this.activity;
        String hashA = this.hashA;
        // A null hashA closes every activity in the task through finishAffinity, before any
        // network use.
        if (hashA == null) {
            homeActivity.finishAffinity();
            return;
        }
        try {
            Context applicationContext = homeActivity.getApplicationContext();
            int sessionFlags = HomeActivity.sessionFlags;
            boolean connected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    connected = true;
                }
            }
            // When offline, or when serverState is 6, every check is skipped and nothing is
            // posted.
            if (connected && homeActivity.serverState != 6) {
                Context appContext = homeActivity.getApplicationContext();
                // Stays "N/A" if the package lookup fails. It then never equals the store version,
                // so the update check is skipped.
                String versionName = "N/A";
                try {
                    versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String storeVersion = new ApiHttpClient().post("https://db-server.example/db-get-google-app-version.php", "{\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\"}");
                // The update prompt is only considered when the installed version equals the
                // store's version. For example, installed and store "2.1" with latest "2.2" posts
                // the prompt and ends the run.
                boolean equals = storeVersion.equals(versionName);
                if (equals) {
                    String latestVersion = new ApiHttpClient().post("https://db-server.example/db-get-app-version.php", "{\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\"}");
                    // A reply of "Error 404", or one HomeActivity.isValidResponse rejects, is
                    // treated as having no newer version.
                    if (!latestVersion.equals("Error 404") && HomeActivity.isValidResponse(homeActivity, latestVersion) && !versionName.equals(latestVersion)) {
                        new Handler(Looper.getMainLooper()).post(new HomeActionRunnable(homeActivity, 0));
                        return;
                    }
                }
                JSONObject hashedDataRequest = new JSONObject();
                hashedDataRequest.put("username", username);
                hashedDataRequest.put("LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER");
                String hashedDataBody = hashedDataRequest.toString();
                ApiHttpClient apiHttpClient = new ApiHttpClient();
                String hashedData = apiHttpClient.post("https://db-server.example/db-get-hashed-data.php", hashedDataBody);
                if (HomeActivity.isValidResponse(homeActivity, hashedData)) {
                    String password = hashedData.split("\n")[1];
                    String secondHash = hashedData.split("\n")[2];
                    String serverStoreCode = hashedData.split("\n")[4];
                    String trialStatus = hashedData.split("\n")[5];
                    // If either hash fails to match, step 0 is posted, which is the forbidden
                    // logout.
                    if (!ConnectionTokenCallback2.checkHash(this.hashB, password) || !ConnectionTokenCallback2.checkHash(hashA, secondHash)) {
                        new Handler(Looper.getMainLooper()).post(new HomeTaskRunner(this, 0));
                        return;
                    }
                    String storeCode = this.storeCode;
                    if (!storeCode.equals(serverStoreCode)) {
                        new Handler(Looper.getMainLooper()).post(new HomeTaskRunner(this, 1));
                        return;
                    }
                    // Only an ended or missing trial triggers the subscription check; any reply
                    // other than "1" then posts step 2.
                    if (trialStatus.equals("cpos_trial_ended") || trialStatus.equals("cpos_trial_not_found")) {
                        JSONObject subscriptionRequest = new JSONObject();
                        subscriptionRequest.put("username", username);
                        subscriptionRequest.put("password", password);
                        subscriptionRequest.put("LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER");
                        String subscriptionBody = subscriptionRequest.toString();
                        ApiHttpClient apiHttpClient2 = new ApiHttpClient();
                        if (!apiHttpClient2.post("https://db-server.example/db-get-has-subscription.php", subscriptionBody).equals("1")) {
                            new Handler(Looper.getMainLooper()).post(new HomeTaskRunner(this, 2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including malformed JSON or a short reply, posts step 3, which logs
            // out.
            new Handler(Looper.getMainLooper()).post(new HomeTaskRunner(this, 3));
        }
    }
}
