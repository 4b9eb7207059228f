/*
 * Runs one of three follow-up steps of account registration, picked by kind: a success toast, a
 * post of the user's details to a server, or an error toast. Each step reaches the registration
 * screen the same way. It takes the AccountRunnable's owner, casts it to PosTask, casts that
 * task's target to RegisterClickListener2, and then reads its userData.
 */
package loginflow;

import android.widget.Toast;

import app.actions.AccountRunnable;
import app.orders.PosTask;
import app.pos.ApiHttpClient;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;

public final class AccountCreationTask implements Runnable {

    public final AccountRunnable task;
    /**
     * Picks the branch in run: 0 shows the success toast, 1 posts the update, and any other value
     * shows the error toast.
     */
    public final int kind;

    public AccountCreationTask(AccountRunnable pTask, int i) {
        kind = i;
        this.task = pTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AccountRunnable task = this.task;
                RegisterClickListener2 registerAccountListener = (RegisterClickListener2) ((PosTask) task.owner).target;
                Toast.makeText(registerAccountListener.userData.getApplicationContext(), registerAccountListener.userData.getResources().getString(R.string.account_created), Toast.LENGTH_SHORT).show();
            return;
            case 1:
                AccountRunnable task3 = this.task;
                try {
                    // Only the username is trimmed. A null request throws here and is swallowed by
                    // the catch below.
                    String username = task3.request.trim();
                    RegisterClickListener2 registerAccountListener3 = (RegisterClickListener2) ((PosTask) task3.owner).target;
                    // JSONObject.quote escapes each value and wraps it in quotes, so names with
                    // quotes or backslashes still give valid JSON. If detail is not a String, the
                    // cast throws into the catch.
                    String str = "{\"username\":" + JSONObject.quote(username) + ",\"usermail\":" + JSONObject.quote(registerAccountListener3.userData.email) + ",\"password\":" + JSONObject.quote(task3.flag) + ",\"restname\":" + JSONObject.quote((String) task3.detail) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    new ApiHttpClient().postToUrl("https://backend.example/db-update-user-real-name.php", str);
                }
                catch (Exception e){
                    // A failed update is ignored
                }
            return;
            // Every kind other than 0 and 1 lands here, not just 2.
            default:
                AccountRunnable task2 = this.task;
                RegisterClickListener2 registerAccountListener2 = (RegisterClickListener2) ((PosTask) task2.owner).target;
                Toast.makeText(registerAccountListener2.userData.getApplicationContext(), registerAccountListener2.userData.getResources().getString(R.string.error_creating_account), Toast.LENGTH_SHORT).show();
        }
    }
}
