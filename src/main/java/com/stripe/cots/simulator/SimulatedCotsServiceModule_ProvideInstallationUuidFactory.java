/*
 * Dagger factory for the singleton installation UUID string. create returns a stateless factory
 * that is built lazily through the InstanceHolder class. provide, provideUuid and get all end up
 * asking the shared module for its UUID via dispatch, which picks its branch from the constant
 * pair each caller passes. The array argument to dispatch is always empty here, because neither
 * branch needs input. Static counters are rewritten on every call.
 */
package com.stripe.cots.simulator;

import actions.Notifier;

import android.os.Process;
import android.os.SystemClock;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.stripe.jvmcore.dagger.InstallationUuid")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SimulatedCotsServiceModule_ProvideInstallationUuidFactory implements Factory {
    private static int sequenceA;
    private static int sequenceB = 1;

    // Holder idiom: the JVM builds INSTANCE only when InstanceHolder is first touched, which
    // happens in the factory branch of dispatch. Class initialization guarantees that it is
    // created once, even with concurrent callers.
    public static final class InstanceHolder {
        private static int state = 1;
        static final SimulatedCotsServiceModule_ProvideInstallationUuidFactory INSTANCE = new SimulatedCotsServiceModule_ProvideInstallationUuidFactory();

        private static int counter;

        static {
            int i = state;
            int i2 = ~71;
            counter = ((i & i2 | ~i & 71) + ((i & 71) << 1)) % 128;
        }

        private InstanceHolder() {
        }
    }

    // Opaque predicate on the key arguments picks the target implementation.
    public static Object dispatch(int i, int i2, int i3, int i4, int i5, int i6, Object[] objArr) {
        // create passes constants summing to 0 and expects the factory; provide passes a pair
        // summing to 1 and expects the String.
        int i7 = ~i4;
        int i8 = ~i3;
        int i9 = ~(i7 | i8) | i5;
        int i10 = i8 | i5;
        int i11 = ~(~i5 | i4) | ~i10;
        int i12 = ~(i3 | (i7 | i5)) | ~(i10 | i4);
        int i13 = -532493036 * i + (528639218 * i2 + (i5 + i4 + i6));
        int i14 = i13 * i13;
        int i15 = i14 * 1845559296 + (i * -1548035028 + (i2 * 123045422 + (i6 * -1573143025
                + (i12 * 936 + (i11 * -936 + (i9 * 1872 + (i4 * -1573143961 + (i5 * -1573143961 + 2078511484))))))));
        if (i15 * i15 * 1848705024 + (586088448 * i14 + (-1621098496 * i + (1819279360 * i2 + (435683328 * i6
                + (-437982760 * i12
                + (437982760 * i11 + (-875965520 * i9 + (873666089 * i4 + (i5 * 873666089 - 1460666368))))))))) != 1) {
            sequenceA = (sequenceB + 119) % 128;
            // Every call to create returns this same factory object.
            SimulatedCotsServiceModule_ProvideInstallationUuidFactory factory = InstanceHolder.INSTANCE;
            int i16 = sequenceB;
            int i17 = i16 & ~43 | ~i16 & 43;
            int i18 = -(-((i16 & 43) << 1));
            sequenceA = ((i17 ^ i18) + ((i18 & i17) << 1)) % 128;
            return factory;
        }
        int i16 = sequenceB;
        int i17 = i16 | 29;
        sequenceA = com.squareup.wire.a_2.a(i17 << 1, ~-(~(i16 & 29) & i17), 1, 128);
        // Goes through the module's own dispatch to generateUuid, which draws a new random UUID on
        // each call. Any reuse of one string across requests has to come from @Singleton caching
        // outside this method.
        String provide = Preconditions.checkNotNullFromProvides(SimulatedCotsServiceModule.instance.provideInstallationUuid());
        int i18 = sequenceA;
        int i19 = i18 & ~109 | ~i18 & 109;
        int i20 = (i18 & 109) << 1;
        sequenceB = ((i19 & i20) + (i20 | i19)) % 128;
        return provide;
    }

    public static SimulatedCotsServiceModule_ProvideInstallationUuidFactory create() {
        return (SimulatedCotsServiceModule_ProvideInstallationUuidFactory) dispatch((int) SystemClock.uptimeMillis(), Notifier.randomIntBelow(833859309), (int) Runtime.getRuntime().freeMemory(), -624779150, 624779150, Thread.currentThread().getPriority(), new Object[0]);
    }

    public static String provide() {
        return (String) dispatch((int) SystemClock.uptimeMillis(), Notifier.randomIntBelow(671435393), (int) Process.getElapsedCpuTime(), 717806621, -717806620, (int) Runtime.getRuntime().totalMemory(), new Object[0]);
    }

    // Thin wrapper that returns whatever the static provide yields.
    public String provideUuid() {
        int i = sequenceA;
        int i2 = ((i ^ 71 | i & 71) << 1) - ~-(~i & 71 | i & ~71) - 1;
        sequenceB = i2 % 128;
        String provideInstallationUuid;
        if (i2 % 2 == 0) {
            provideInstallationUuid = provide();
            int i3 = 86 / 0;
        } else {
            provideInstallationUuid = provide();
        }
        int i4 = sequenceA;
        int i5 = (i4 ^ 8) + ((i4 & 8) << 1);
        int i6 = ~i5 + (i5 << 1);
        sequenceB = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return provideInstallationUuid;
    }

    // Provider entry point; each call reaches provideUuid and so produces a new UUID string,
    // leaving caching for the @Singleton scope to the code that holds this factory.
    @Override // javax.inject.Provider
    public Object get() {
        int i = sequenceB + 69;
        sequenceA = i % 128;
        if (i % 2 != 0) {
            String provideUuid = provideUuid();
            int i2 = 12 / 0;
            return provideUuid;
        }
        return provideUuid();
    }
}
