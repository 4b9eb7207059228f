/*
 * Runs on HomeActivity in one of two modes. Mode 0 starts Firebase, requests the installation id
 * and passes it with the account id, message, flag and database to TaskCompleteListener, then
 * reschedules itself. Mode 1 logs out. It stops the periodic task and the order polling service,
 * clears stored user data and moves to Login.
 */
package app.actions;

import android.view.WindowManager;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.OrderPollingService;
import com.talbeza.cafePOS.R;

import app.pos.PosDatabase;

public final class SessionRunnable implements Runnable {

    public final HomeActivity activity;
    public final int mode;
    public final String message;
    public final String flag;
    public final PosDatabase database;

    /**
     * The two constructors differ only in argument order, and that order picks the mode. Database
     * before flag gives mode 0.
     */
    public SessionRunnable(HomeActivity homeActivity, String message, PosDatabase pd, String flag) {
        this.mode = 0;
        this.activity = homeActivity;
        this.message = message;
        this.database = pd;
        this.flag = flag;
    }


    /**
     * Flag before database gives mode 1.
     */
    public SessionRunnable(HomeActivity homeActivity, String message, String flag, PosDatabase pd) {
        this.mode = 1;
        this.activity = homeActivity;
        this.message = message;
        this.flag = flag;
        this.database = pd;
    }

    @Override
    public final void run() {
        int id = this.mode;
        String emailHelyo = this.message;
        switch (id) {
            case 0:  {
                HomeActivity homeActivity = this.activity;
                String usernesss = homeActivity.accountId;
                FirebaseApp.initializeApp(homeActivity.getApplicationContext());
                FirebaseInstallations.getInstance().getId()
                        .addOnCompleteListener(new TaskCompleteListener(homeActivity, this.database, this.flag, usernesss, emailHelyo));
                // Run again periodically
                homeActivity.handler.postDelayed(this, 22500L);
                break;
            }
            default: {
                HomeActivity active = this.activity;
                // FLAG_NOT_TOUCHABLE blocks touches while the logout runs; it is
                // cleared at the end.
                active.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                active.handler.removeCallbacks(active.periodicTask);
                Intent intent = new Intent(active, OrderPollingService.class);
                active.stopService(intent);
                Toast.makeText(active.getApplicationContext(), emailHelyo, Toast.LENGTH_SHORT).show();
                String iteratedString = this.flag;

                PosDatabase database = this.database;
                // The account database's tables are cleared only when flag is "1" and the message
                // is neither the upgrading nor the downgrading text. Its name is the first value
                // of the userData query plus "_db". Any exception there, such as an empty query
                // result, is ignored so the logout still finishes.
                if (iteratedString.equals("1") &&
                        !emailHelyo.equals(active.getString(R.string.upgrading_server)) &&
                        !emailHelyo.equals(active.getString(R.string.downgrading_local))) {
                    try {

                        PosDatabase deletingFilePathDatabase = new PosDatabase(active.getApplicationContext(),
                                (String) (database.queryColumn("userData", "*", "", "").get(0)) + "_db");
                        deletingFilePathDatabase.clearTables();
                        deletingFilePathDatabase.close();
                    } catch (Exception e) {
                    }
                }
                // The userData table is emptied and the database closed before Login starts, so no
                // user row remains for the next screen.
                database.clearTableSafely("userData");
                database.close();


                Intent intent2 = new Intent(active, Login.class);
                active.startActivity(intent2);
                active.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                active.finish();
                // Touches are re-enabled only after the switch to Login and finish have been
                // requested.
                active.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            }
        }
    }
}
