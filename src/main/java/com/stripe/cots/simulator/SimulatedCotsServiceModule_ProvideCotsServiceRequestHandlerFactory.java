/*
 * Dagger factory for the CotsService binding. get delegates to provideInstance, which fetches a
 * Context and a UUID from the two injected providers and routes them through dispatch to the
 * shared module's provideCotsService. The static create and provide entry points use the same
 * dispatch. Depending on the constant pair its caller passes, dispatch either wraps two providers
 * in a new factory or asks the module for a service. Nothing is cached here, so every get yields a
 * new service. The two static counters are shared across instances and rewritten on each call.
 */
package com.stripe.cots.simulator;

import actions.Notifier;

import android.content.Context;
import android.os.Process;

import com.stripe.cots.aidlservice.CotsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata("com.stripe.jvmcore.dagger.InstallationUuid")
@DaggerGenerated
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternal"
})
public final class SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory implements Factory {
    private static int sequenceA = 1;
    private static int sequenceB;
    // Queried on every provideInstance call rather than once at construction, so each service gets
    // whatever Context the provider currently returns.
    private final Provider<Context> contextProvider;
    // Supplies the installation UUID; the provider's own scope, not this factory, decides whether
    // the same string comes back each time.
    private final Provider<String> uuidProvider;

    public CotsService provideInstance() {
        int i = sequenceB;
        sequenceA = ((i ^ 119) + ((i & 119) << 1)) % 128;
        // Context must come before the UUID because provideCotsService reads them from slots 0 and
        // 1.
        Object[] objArr = {this.contextProvider.get(), this.uuidProvider.get()};
        // Uses the same constant pair as provide, which sums to 1, so both calls reach the
        // service-building branch.
        Object dispatch = dispatch(objArr, Thread.activeCount(), Process.myTid(), Notifier.randomInt(), 444857197, -444857196, Notifier.randomInt());
        int i2 = sequenceA;
        sequenceB = ((i2 & 90) + (i2 | 90) - 1) % 128;
        return (CotsService) dispatch;
    }

    public SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory(Provider<Context> provider, Provider<String> provider2) {
        this.contextProvider = provider;
        this.uuidProvider = provider2;
    }

    // Opaque predicate on the key arguments picks the target implementation.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3, int i4, int i5, int i6) {
        // createFactory is reached from create, whose constants sum to 0. provideInstance and
        // provide pass a pair summing to 1 and cast the result to CotsService.
        int i7 = ~i5;
        int i8 = ~(~i2 | i7 | i4);
        int i9 = ~(i7 | ~i4) | ~(i4 | i2);
        int i10 = ~(i2 | i5) | i4;
        int i11 = -298114539 * i3 + (-407681510 * i + (i4 + i5 + i6));
        int i12 = i11 * i11;
        int i13 = i12 * 813891584 + (i3 * 969284153 + (i * 289608994 + (i6 * 57881749
                + (i10 * 205 + (i9 * -205 + (i8 * -205 + (i5 * 57881954 + (i4 * 57881544 - 1472685786))))))));
        if (i13 * i13 * 454098944 + (-1296629760 * i12 + (-2108424192 * i3 + (-328728576 * i + (-1845231616 * i6
                + (-346253991 * i10
                + (346253991 * i9 + (i8 * 346253991 + (2103481690 * i5 + (-1498977624 * i4 + 672923648))))))))) != 1) {
            return createFactory(objArr);
        }
        return provideCotsService(objArr);
    }

    private static Object createFactory(Object[] objArr) {
        // Slots 0 and 1 must hold the Context provider and the UUID provider in that order, as
        // create packs them.
        SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory simulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory = new SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory((Provider) objArr[0], (Provider) objArr[1]);
        int i = sequenceA;
        int i2 = (i ^ 11) + ((i & 11) << 1);
        sequenceB = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return simulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory;
    }

    private static Object provideCotsService(Object[] objArr) {
        Context context = (Context) objArr[0];
        String str = (String) objArr[1];
        int i = sequenceA;
        int i2 = ((i | 61) << 1) - (~i & 61 | i & ~61);
        sequenceB = i2 % 128;
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // callers never receive a null service.
        CotsService cotsService = Preconditions.checkNotNullFromProvides(SimulatedCotsServiceModule.instance.provideCotsService(context, str));
        if (i2 % 2 != 0) {
            int i3 = 92 / 0;
        }
        int i4 = sequenceB;
        int i5 = (i4 & 108) + (i4 | 108);
        int i6 = ~i5 + (i5 << 1);
        sequenceA = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return cotsService;
    }

    public static SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory create(Provider<Context> provider, Provider<String> provider2) {
        Object[] objArr = {provider, provider2};
        return (SimulatedCotsServiceModule_ProvideCotsServiceRequestHandlerFactory) dispatch(objArr, Thread.currentThread().getPriority(), Notifier.randomInt(), Process.myTid(), 1494018798, -1494018798, (int) Process.getStartElapsedRealtime());
    }

    public static CotsService provide(Context context, String str) {
        Object[] objArr = {context, str};
        return (CotsService) dispatch(objArr, Thread.activeCount(), Process.myTid(), Notifier.randomInt(), 444857197, -444857196, Notifier.randomInt());
    }

    @Override // javax.inject.Provider
    public Object get() {
        int i = sequenceA;
        int i2 = i ^ 21;
        int i3 = i2 + ((i & 21) << 1);
        sequenceB = i3 % 128;
        int i4 = i3 % 2;
        CotsService provideInstance = provideInstance();
        if (i4 != 0) {
            int i5 = 57 / 0;
        }
        int i6 = sequenceB;
        int i7 = i6 & 1;
        int i8 = (i6 | 1) & ~i7;
        int i9 = -(-(i7 << 1));
        sequenceA = ((i8 & i9) + (i8 | i9)) % 128;
        return provideInstance;
    }
}
