/*
 * Posted to the UI thread with a PosTask and a result kind. run reaches Login through task.target,
 * which must be a LoginClickListener. A refused device shows a long toast and gives the form back
 * at once by running LoginResultRunnable 0. Any other kind shows a short confirmation and leaves
 * the form locked as it was.
 */
package loginflow;

import android.widget.Toast;

import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.R;

import app.orders.PosTask;

/**
 * Device check results of PosTask(1) on the UI thread: 0 and 3, no device changes left (the sign-in stops); 1, 2
 * and 4, this device was registered to the account.
 */
public final class DeviceLimitRunnable implements Runnable {

    public final PosTask task;
    public final int kind;

    public DeviceLimitRunnable(PosTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Login login = ((LoginClickListener) task.target).login;
        switch (kind) {
            case 0:
            case 3:
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.device_limit_reached), Toast.LENGTH_LONG).show();
                new LoginResultRunnable(login, 0).run();
                return;
            default:
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.device_registered), Toast.LENGTH_SHORT).show();
        }
    }
}
