/*
 * Dagger module that supplies an installation UUID string and a request handler built from an
 * Android Context plus that UUID. Both @Provides methods pack their inputs into an Object array
 * and pass it to dispatch, which runs either generateUuid or createHandler; each caller's cast of
 * the result relies on reaching the matching branch. Because the UUID binding is @Singleton, one
 * component hands the same string to every handler it builds. The CotsService binding is unscoped,
 * so each request creates a new handler. The static int fields are shared counters rewritten on
 * each call.
 */
package com.stripe.cots.simulator;

import actions.Notifier;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.stripe.cots.aidlservice.CotsService;
import com.stripe.jvmcore.dagger.InstallationUuid;

import dagger.Provides;

import java.util.UUID;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@dagger.Module
public final class SimulatedCotsServiceModule {
    /**
     * Static counters shared by all threads and instances; each helper recomputes them from one
     * another on every call, and none of them feeds a returned value.
     */
    private static int billingState = 1;
    private static int buildState;
    private static int connectState;

    @NotNull
    public static final SimulatedCotsServiceModule instance;
    private static int dashboardState;

    // Opaque predicate on the key arguments picks the target implementation.
    public static Object dispatch(int i, int i2, int i3, int i4, Object[] objArr, int i5, int i6) {
        // Only the constant pair differs in meaning between callers: provideInstallationUuid
        // passes a pair summing to 1, provideCotsService one summing to 0. The remaining arguments
        // come from clocks, memory figures and thread ids.
        int j = ~i;
        int i7 = ~(j | i5);
        int i8 = ~i4;
        int i9 = ~i5;
        int i10 = ~(i9 | j) | i8;
        int i11 = ~(i | i5) | ~(j | (i8 | i9));
        int i12 = 376669458 * i2 + (-1136091917 * i3 + (i4 + i5 + i6));
        int i13 = i12 * i12;
        int i14 = i13 * -51970048 + (i2 * 182666354 + (i3 * -2083730301 + (i6 * -924404175
                + (i11 * 418 + (i10 * -418 + (i7 * 418 + (i5 * -924403757 + (i4 * -924404593 - 1636593565))))))));
        if (i14 * i14 * -653721600 + (1721171968 * i13 + (41156608 * i2 + (-2044854272 * i3 + (-1326841856 * i6
                + (-421373630 * i11
                + (421373630 * i10 + (i7 * -421373630 + (-1748215485 * i5 + (-905468225 * i4 + 1718550528))))))))) != 1) {
            return createHandler(objArr);
        }
        return generateUuid(objArr);
    }

    /**
     * Returns a fresh random UUID in its 36-character hyphenated string form; the module read from
     * slot 0 is not used.
     */
    private static Object generateUuid(Object[] objArr) {
        SimulatedCotsServiceModule simulatedCotsServiceModule = (SimulatedCotsServiceModule) objArr[0];
        int i = connectState;
        billingState = Notifier.combineMod(i ^ 52, (i & 52) << 1, 1, 128);
        String uuid = UUID.randomUUID().toString();
        int i2 = connectState;
        int i3 = i2 ^ 87;
        int i4 = (i2 & 87) << 1;
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        billingState = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return uuid;
    }

    private static Object createHandler(Object[] objArr) {
        SimulatedCotsServiceModule simulatedCotsServiceModule = (SimulatedCotsServiceModule) objArr[0];
        Context context = (Context) objArr[1];
        String str = (String) objArr[2];
        // The handler gets the Context and UUID that were handed to provideCotsService, and it is
        // the object that provideCotsService casts to CotsService.
        SimulatedCotsServiceRequestHandler handler = new SimulatedCotsServiceRequestHandler(context, str);
        int i = billingState + 85;
        connectState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return handler;
    }

    static {
        dashboardState = 1;
        // Single shared module instance; the generated factories call its provide methods through
        // this field instead of constructing a module.
        instance = new SimulatedCotsServiceModule();
        int i = buildState;
        int i2 = (i ^ 98) + ((i & 98) << 1) - 1;
        dashboardState = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 93 / 0;
        }
    }

    private SimulatedCotsServiceModule() {
    }

    @Provides
    @Singleton
    @InstallationUuid
    @NotNull
    public final String provideInstallationUuid() {
        Object[] objArr = {this};
        // The result is cast to String, so this call depends on dispatch reaching generateUuid.
        return (String) dispatch(Notifier.randomIntBelow(1301636421), (int) SystemClock.uptimeMillis(), (int) Process.getStartElapsedRealtime(), 1128926143, objArr, -1128926142, (int) Runtime.getRuntime().freeMemory());
    }

    @Provides
    @NotNull
    public final CotsService provideCotsService(@NotNull Context context, @InstallationUuid @NotNull String str) {
        // Array order matters: createHandler reads the module, the Context and the UUID from slots
        // 0, 1 and 2.
        Object[] objArr = {this, context, str};
        return (CotsService) dispatch((int) Process.getElapsedCpuTime(), (int) Runtime.getRuntime().freeMemory(), (int) Runtime.getRuntime().freeMemory(), 424818010, objArr, -424818010, Process.myTid());
    }
}
