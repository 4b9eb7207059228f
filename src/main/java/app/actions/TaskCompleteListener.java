/*
 * Handles completion of a Google Play services Task in one of two roles, fixed by the constructor
 * used. Built with a HomeActivity, a successful result starts a version check on a new thread when
 * the device is online. When offline, it counts failed attempts and posts a BackgroundTask to the
 * main thread once enough have piled up. Built with a PosTask, a successful result goes both raw
 * and encoded to an AccountRunnable on a new thread. A failed task does nothing in either role.
 */
package app.actions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.orders.PosTask;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talbeza.cafePOS.Main.HomeActivity;

public final class TaskCompleteListener implements OnCompleteListener {

    public final String tag;
    public final int mode;
    public final Object owner;
    public final String key;
    public final String value;
    /**
     * extra holds a String in mode 1 and a PosDatabase in mode 0, and onComplete casts it to
     * match.
     */
    public final Object extra;

    public TaskCompleteListener(final PosTask owner, final String tag, final String key, final String value, final String extra) {
        this.mode = 1;
        this.owner = owner;
        this.tag = tag;
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    public TaskCompleteListener(final HomeActivity owner, final PosDatabase extra, final String tag, final String key, final String value) {
        this.mode = 0;
        this.owner = owner;
        this.extra = extra;
        this.tag = tag;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onComplete(Task task) {
        int mode = this.mode;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (mode) {
            case 0: {
                HomeActivity activity = (HomeActivity) owner;
                PosDatabase database = (PosDatabase) extra;
                if(task.isSuccessful()) {
                    String result = (String) task.getResult();
                    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connectivity != null) {
                        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                        if(networkInfo != null && networkInfo.isConnected()) {
                            // A successful online check resets the attempt counter kept on the
                            // activity.
                            activity.connectionAttempts = 0;
                            new Thread(new VersionCheckTask(activity, result, this.key, this.value, database, this.tag)).start();
                            break;
                        }
                    }

                    // Counting from 0, the first six offline completions only raise the counter.
                    // The seventh and every later one also post the BackgroundTask to the main
                    // looper, because this check runs before the increment.
                    if(activity.connectionAttempts >= 6) {
                        new Handler(Looper.getMainLooper()).post(new BackgroundTask(activity, database, this.tag, 1));
                    }

                    activity.connectionAttempts++;
                }

                break;
            }
            default: {
                PosTask posTask = (PosTask) owner;
                String extraValue = (String) extra;
                if(task.isSuccessful()) {
                    String result = (String) task.getResult();
                    // The result is passed twice: once encoded with ConnectionTokenCallback2's key
                    // and once raw.
                    new Thread(new AccountRunnable(posTask, this.tag, this.key, ConnectionTokenCallback2.encode(result, ConnectionTokenCallback2.encodingKey()), this.value, extraValue, result, 2)).start();
                }

                break;
            }
        }
    }
}
