/*
 * Dagger factory that builds a PaymentMethodSpecsLoader. Each get() resolves four providers (an
 * app coroutine scope, an IO dispatcher, a ContentResolver and a LoggerFactory) and hands the
 * values to the companion provides method of PaymentMethodSpecsModule. The static create method
 * wraps the four providers in a new factory. The static provide method can be called directly with
 * values that are already resolved, and it rejects a null result.
 */
package com.stripe.core.lpmuiplatform.dagger;

import android.content.ContentResolver;

import com.stripe.core.lpmuiplatform.PaymentMethodSpecsLoader;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * The metadata marks the binding as singleton-scoped and the scope and dispatcher inputs as
 * carrying the AppScope and IO qualifiers; nothing in this class caches, so a single shared
 * instance depends on the component that wraps it.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({"com.stripe.jvmcore.dagger.AppScope", "com.stripe.jvmcore.dagger.IO"})
@DaggerGenerated
public final class PaymentMethodSpecsModule_Companion_ProvidePaymentMethodSpecsLoader$lpmuiplatform_releaseFactory implements Factory<PaymentMethodSpecsLoader> {
  // Providers are stored rather than values so that each dependency is resolved only when get()
  // runs, not when the factory is built.
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<LoggerFactory> loggerFactoryProvider;

  public PaymentMethodSpecsModule_Companion_ProvidePaymentMethodSpecsLoader$lpmuiplatform_releaseFactory(
      Provider<CoroutineScope> appScopeProvider, Provider<CoroutineDispatcher> ioProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    this.appScopeProvider = appScopeProvider;
    this.ioProvider = ioProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public PaymentMethodSpecsLoader get() {
    // Each call resolves all four providers in argument order and builds a fresh loader; no
    // instance is kept on this factory.
    return providePaymentMethodSpecsLoader$lpmuiplatform_release(appScopeProvider.get(), ioProvider.get(), contentResolverProvider.get(), loggerFactoryProvider.get());
  }

  public static PaymentMethodSpecsModule_Companion_ProvidePaymentMethodSpecsLoader$lpmuiplatform_releaseFactory create(
      Provider<CoroutineScope> appScopeProvider, Provider<CoroutineDispatcher> ioProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    return new PaymentMethodSpecsModule_Companion_ProvidePaymentMethodSpecsLoader$lpmuiplatform_releaseFactory(appScopeProvider, ioProvider, contentResolverProvider, loggerFactoryProvider);
  }

  public static PaymentMethodSpecsLoader providePaymentMethodSpecsLoader$lpmuiplatform_release(
      CoroutineScope appScope, CoroutineDispatcher io, ContentResolver contentResolver,
      LoggerFactory loggerFactory) {
    // checkNotNullFromProvides throws if the module method returns null, because the binding is
    // not declared nullable.
    return Preconditions.checkNotNullFromProvides(PaymentMethodSpecsModule.Companion.providePaymentMethodSpecsLoader$lpmuiplatform_release(appScope, io, contentResolver, loggerFactory));
  }
}
