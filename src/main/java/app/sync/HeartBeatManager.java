/*
 * Starts heart-beat work on a supplied executor. The constructor builds a HeartBeatRegistry over a
 * HeartBeatStorage keyed by persistenceKey. getHeartBeat and flushHeartBeats each run an
 * HttpClient job built with this object and mode 0 or 1. Both skip the executor while the device
 * user is locked, and flushing also skips when no heart-beat sources are registered.
 */
package app.sync;

import android.content.Context;
import android.os.UserManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

import executors.HeartBeatExecutorProvider;
import registry.HeartBeatRegistry;
import storage.HeartBeatStorage;

public final class HeartBeatManager implements HeartBeatCallback, Database {
    public final HeartBeatRegistry heartBeatClient;
    public final Executor executor;
    public final Set heartBeatSources;
    public final Context context;
    public final HeartBeatExecutorProvider storage;

    public HeartBeatManager(Context context, String persistenceKey, Set heartBeatSources, HeartBeatExecutorProvider storage, Executor executor) {
        this.heartBeatClient = new HeartBeatRegistry(new HeartBeatStorage(context, persistenceKey));
        this.heartBeatSources = heartBeatSources;
        this.executor = executor;
        this.storage = storage;
        this.context = context;
    }

    public final Task getHeartBeat() {
        // Before the user unlocks the device, the caller gets an already completed task holding an
        // empty string, and nothing is queued.
        if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, new HttpClient(this, 0));
    }

    public final void flushHeartBeats() {
        // An empty source set means no job runs.
        if (this.heartBeatSources.size() <= 0) {
            Tasks.forResult(null);
        } else if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            Tasks.forResult(null);
        } else {
            Tasks.call(this.executor, new HttpClient(this, 1));
        }
    }
}
