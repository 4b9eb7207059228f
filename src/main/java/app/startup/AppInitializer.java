/*
 * Keeps one process-wide instance that finds initializer classes listed in a Bundle and runs them
 * in dependency order. discoverAndInit records each key whose value matches the startup marker
 * string and whose class implements Initializer, then calls doInitialize for each recorded class.
 * doInitialize first builds any missing dependencies recursively, then creates the component and
 * caches the result in initialized, so every class is built at most once. A set of classes still
 * in progress detects dependency cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import com.talbeza.cafePOS.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.helpers.d_2;

public final class AppInitializer {
    /**
     * Volatile so that threads passing the unsynchronized first check see a fully constructed
     * instance.
     */
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet<Class<?>> discovered;
    public final HashMap<Class<?>, Object> initialized;

    public AppInitializer(Context context) {
        // Only the application context is kept, because the instance outlives any single activity.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet<>();
        this.initialized = new HashMap<>();
    }

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverAndInit(Bundle bundle) {
        Class<?> cls;
        String string = this.appContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet<Class<?>> initializing = new HashSet<>();
                for (String key : bundle.keySet()) {
                    // Keys whose value differs from the marker are skipped. A matching key that
                    // names no loadable class aborts discovery with StartupException.
                    if (string.equals(bundle.getString(key, null)) && Initializer.class.isAssignableFrom(cls = Class.forName(key))) {
                        this.discovered.add(cls);
                    }
                }
                Iterator<Class<?>> it = this.discovered.iterator();
                while (it.hasNext()) {
                    // discovered persists across calls, so a later call walks earlier classes
                    // again, but they return their cached results.
                    doInitialize(it.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * set holds the classes on the current build path. For example, if A depends on B and B
     * depends on A, building A adds A, recursing into B adds B, and meeting A again throws the
     * cycle error.
     */
    public final Object doInitialize(Class<?> cls, HashSet<Class<?>> set) {
        HashMap<Class<?>, Object> map = this.initialized;
        boolean tracing = d_2.j();
        try {
            if (tracing) {
                d_2.a(cls.getSimpleName());
            }
            if (set.contains(cls)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Cannot initialize ");
                sb.append(cls.getName());
                sb.append(". Cycle detected.");
                throw new IllegalStateException(sb.toString());
            } else if (!map.containsKey(cls)) {
                set.add(cls);
                try {
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List<Class<?>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> dependency : dependencies) {
                            // Dependencies already in the cache are skipped, and the others are
                            // built before this class's create call.
                            if (!map.containsKey(dependency)) {
                                doInitialize(dependency, set);
                            }
                        }
                    }
                    Object create = initializer.create(this.appContext);
                    // The class leaves the in-progress set only after create succeeds. Any
                    // failure, including a cycle error from a nested dependency, reaches the
                    // caller wrapped in StartupException.
                    set.remove(cls);
                    map.put(cls, create);
                    return create;
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            } else {
                return map.get(cls);
            }
        } finally {
            Trace.endSection();
        }
    }
}
