/*
 * Builds PaymentMethodSpecsLoader instances for Dagger by calling the loader's constructor. It
 * passes a coroutine scope, a coroutine context, a ContentResolver and a logger typed for
 * application traces. The four providers are stored at construction and resolved only inside
 * get(), so each get() call yields a new loader with freshly fetched dependencies. Unlike the
 * module-backed factories, no null check wraps the result, because a constructor call cannot
 * return null.
 */
package com.stripe.core.lpmuiplatform;

import android.content.ContentResolver;

import com.stripe.logging.terminal.log.SimpleLogger;
import com.stripe.loggingmodels.ApplicationTrace;
import com.stripe.loggingmodels.ApplicationTraceResult;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class PaymentMethodSpecsLoader_Factory implements Factory<PaymentMethodSpecsLoader> {
  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<CoroutineContext> ioProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  /**
   * The generic types must match the loader constructor exactly. A logger with other trace type
   * arguments would not satisfy this binding.
   */
  private final Provider<SimpleLogger<ApplicationTrace, ApplicationTraceResult>> loggerProvider;

  public PaymentMethodSpecsLoader_Factory(Provider<CoroutineScope> appScopeProvider,
      Provider<CoroutineContext> ioProvider, Provider<ContentResolver> contentResolverProvider,
      Provider<SimpleLogger<ApplicationTrace, ApplicationTraceResult>> loggerProvider) {
    this.appScopeProvider = appScopeProvider;
    this.ioProvider = ioProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PaymentMethodSpecsLoader get() {
    // Providers are read in constructor order, and each is read once per call.
    return newInstance(appScopeProvider.get(), ioProvider.get(), contentResolverProvider.get(), loggerProvider.get());
  }

  public static PaymentMethodSpecsLoader_Factory create(Provider<CoroutineScope> appScopeProvider,
      Provider<CoroutineContext> ioProvider, Provider<ContentResolver> contentResolverProvider,
      Provider<SimpleLogger<ApplicationTrace, ApplicationTraceResult>> loggerProvider) {
    return new PaymentMethodSpecsLoader_Factory(appScopeProvider, ioProvider, contentResolverProvider, loggerProvider);
  }

  /**
   * This method is public so that code holding resolved values can build a loader without
   * providers. Its argument order matches the constructor's.
   */
  public static PaymentMethodSpecsLoader newInstance(CoroutineScope appScope,
      CoroutineContext io, ContentResolver contentResolver,
      SimpleLogger<ApplicationTrace, ApplicationTraceResult> logger) {
    return new PaymentMethodSpecsLoader(appScope, io, contentResolver, logger);
  }
}
