/*
 * Gives access to a shared BridgeTarget and forwards two arguments to a static method resolved
 * through MethodCache by reflection. A failure in the called method surfaces as its own exception
 * rather than a reflection wrapper, thrown unchecked.
 */
package com.app.bridge;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.app.reflect.MethodCache;

import java.lang.reflect.Method;

public class Bridge {

    public static BridgeTarget target;

    /**
     * Falls back to BridgeTarget.INSTANCE only while the public field is null, so a target
     * assigned to the field earlier takes precedence.
     */
    public static BridgeTarget getTarget() {
        if (Bridge.target == null) {
            Bridge.target = BridgeTarget.INSTANCE;
        }
        return Bridge.target;
    }

    /**
     * Invokes the method resolved through [MethodCache] with both arguments and rethrows
     * the cause of a failed call.
     */
    public static void callReflective(Object arg1, Object arg2) {
        try {
            try {
                Object[] args = new Object[2];
                args[0] = arg1;
                args[1] = arg2;
                // The cached Method is used when present; MethodCache.load builds one only on a
                // cache miss, and invoke gets a null receiver, so the target is static.
                Object cached = MethodCache.get(-1132998503);
                ((Method) (cached == null
                        ? MethodCache.load(TextUtils.getCapsMode("", 0, 0) + 18491, 19 - KeyEvent.keyCodeFromString(""),
                        (char) TextUtils.indexOf("", "", 0), 327092264, false, "e",
                        new Class[]{Object.class, Object.class}) : cached)).invoke(null, args);
            } catch (Throwable e) {
                // Reflective invoke wraps the called method's exception, so the cause is
                // unwrapped; throwables with no cause are rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause == null) {
                    throw e;
                }
                throw cause;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it only lets callers write throw
        // rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
