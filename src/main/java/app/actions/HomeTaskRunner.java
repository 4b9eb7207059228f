/*
 * Carries out on the main thread the result that a VersionCheckTask posts: step 0 after a hash
 * mismatch, step 1 after a store-code change, step 2 when no subscription is found and step 3
 * after any error. Each step first removes the activity's periodicTask from its handler, so the
 * periodic work stops before the screen changes. Except for the upgrade in step 1, every step then
 * logs out through HomeActivity.logOut with a step-specific message, the task's store code and its
 * database.
 */
package app.actions;

import android.view.WindowManager;
import android.content.Intent;
import android.widget.Toast;

import app.pos.PosDatabase;

import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.OrderPollingService;
import com.talbeza.cafePOS.R;

public final class HomeTaskRunner implements Runnable {
    /**
     * 0 is the forbidden logout, 1 the store-code change, and any other value the error logout.
     */
    public final int step;
    /**
     * Supplies the activity, database and store code that every step uses.
     */
    public final VersionCheckTask task;

    public HomeTaskRunner(VersionCheckTask versionCheckTask, int step) {
        this.step = step;
        this.task = versionCheckTask;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                VersionCheckTask versionCheckTask = this.task;
                HomeActivity homeActivity = versionCheckTask.activity;
                homeActivity.handler.removeCallbacks(homeActivity.periodicTask);
                PosDatabase posDatabase = versionCheckTask.database;
                HomeActivity.logOut(homeActivity, homeActivity.getString(R.string.forbidden), versionCheckTask.storeCode, posDatabase);
                return;
            case 1:
                VersionCheckTask versionCheckTask2 = this.task;
                PosDatabase posDatabase2 = versionCheckTask2.database;
                HomeActivity homeActivity2 = versionCheckTask2.activity;
                homeActivity2.handler.removeCallbacks(homeActivity2.periodicTask);
                // Stops the order polling service before the account type changes.
                homeActivity2.stopService(new Intent(homeActivity2, OrderPollingService.class));
                String storeCode = versionCheckTask2.storeCode;
                // A device code of "0" means this is an upgrade to the server: tables are rebuilt
                // and SplashScreen starts again. Any other code means a downgrade to local, which
                // logs out.
                if (storeCode.equals("0")) {
                    // The upgrade to the server keeps the account database's tables only without
                    // autoincrement, as a server account uses them.
                    new PosDatabase(homeActivity2.getApplicationContext(), homeActivity2.accountId + "_db").dropAndRecreateTables();
                    // Clears FLAG_NOT_TOUCHABLE, which the sync click sets, before leaving this
                    // activity.
                    homeActivity2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(homeActivity2.getApplicationContext(), homeActivity2.getString(R.string.upgrading_server), Toast.LENGTH_SHORT).show();
                    homeActivity2.startActivity(new Intent(homeActivity2, SplashScreen.class));
                    homeActivity2.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    homeActivity2.finish();
                    return;
                }
                HomeActivity.logOut(homeActivity2, homeActivity2.getString(R.string.downgrading_local), storeCode, posDatabase2);
                return;
            case 2:
                VersionCheckTask versionCheckTask3 = this.task;
                HomeActivity homeActivity3 = versionCheckTask3.activity;
                homeActivity3.handler.removeCallbacks(homeActivity3.periodicTask);
                PosDatabase posDatabase3 = versionCheckTask3.database;
                // Step 2 and the default step do exactly the same thing.
                HomeActivity.logOut(homeActivity3, homeActivity3.getString(R.string.error_logging_out), versionCheckTask3.storeCode, posDatabase3);
                return;
            default:
                VersionCheckTask versionCheckTask4 = this.task;
                HomeActivity homeActivity4 = versionCheckTask4.activity;
                homeActivity4.handler.removeCallbacks(homeActivity4.periodicTask);
                PosDatabase posDatabase4 = versionCheckTask4.database;
                HomeActivity.logOut(homeActivity4, homeActivity4.getString(R.string.error_logging_out), versionCheckTask4.storeCode, posDatabase4);
                return;
        }
    }
}
