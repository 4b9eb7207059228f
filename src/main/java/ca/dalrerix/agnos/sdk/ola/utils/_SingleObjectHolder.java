/*
 * Wraps one nullable value that get reads and _set replaces, with no synchronization around the
 * field. A static charFor turns an int code into a char. It takes a Method from MethodCache,
 * resolves one reflectively when the cache gives null, and invokes it with no receiver.
 */
package ca.dalrerix.agnos.sdk.ola.utils;

import android.graphics.Color;
import android.view.View;

import com.s.reflect.MethodCache;

import java.lang.reflect.Method;

import org.jetbrains.annotations.Nullable;

public class _SingleObjectHolder<T> {
    @Nullable
    private T data;

    public _SingleObjectHolder(@Nullable T data) {
        super();
        this.data = data;
    }

    // Takes the method from the cache, resolving it reflectively when it is missing
    public static char charFor(int code) {
        try {
            try {
                Object[] args = {code};
                Object cached = MethodCache.get(-961012909);
                return (Character) ((Method) (cached == null
                        ? MethodCache.resolve(40910 - Color.argb(0, 0, 0, 0), View.resolveSizeAndState(0, 0, 0) + 29,
                        (char) (android.os.Process.myTid() >> 22), 1773192162, false, "x", new Class[]{int.class}) : cached))
                        .invoke(null, args);
            } catch (Throwable e) {
                // Reflective invocation wraps an exception thrown by the target, so its cause is
                // rethrown to surface the original failure; anything without a cause is rethrown
                // as it is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void _set(T data) {
        this.data = data;
    }

    @Nullable
    public T get() {
        return this.data;
    }

    /**
     * Relies on generic erasure: the cast to E is unchecked, so any Throwable, checked or not,
     * leaves here unwrapped. The declared RuntimeException return only lets callers write throw.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
