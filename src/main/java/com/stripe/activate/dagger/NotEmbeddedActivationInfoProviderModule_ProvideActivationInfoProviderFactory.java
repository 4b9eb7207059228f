/*
 * Supplies the ReaderActivationInfoProvider to the Dagger graph. The factory holds no state, so
 * create hands out one shared instance kept in the nested holder. Each get call goes to the module
 * object's provideActivationInfoProvider. checkNotNullFromProvides throws if the module returns
 * null, so this factory never hands out null.
 */
package com.stripe.activate.dagger;

import com.stripe.activate.ReaderActivationInfoProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NotEmbeddedActivationInfoProviderModule_ProvideActivationInfoProviderFactory implements Factory<ReaderActivationInfoProvider> {

    /**
     * Always returns the same object. The holder class, and with it the instance, is initialized
     * on first access under Java's class initialization rules.
     */
    public static NotEmbeddedActivationInfoProviderModule_ProvideActivationInfoProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ReaderActivationInfoProvider get() {
        return provideActivationInfoProvider();
    }

    public static final class InstanceHolder {

        private static final NotEmbeddedActivationInfoProviderModule_ProvideActivationInfoProviderFactory INSTANCE = new NotEmbeddedActivationInfoProviderModule_ProvideActivationInfoProviderFactory();

        private InstanceHolder() {
        }
    }

    /**
     * Static, so it can be called without a factory instance. It always asks the single module
     * object and never caches the result here.
     */
    public static ReaderActivationInfoProvider provideActivationInfoProvider() {
        ReaderActivationInfoProvider readerActivationInfoProvider = NotEmbeddedActivationInfoProviderModule.INSTANCE.provideActivationInfoProvider();
        Preconditions.checkNotNullFromProvides(readerActivationInfoProvider);
        return readerActivationInfoProvider;
    }
}
