/*
 * Builds a ReaderInfoHandler for Dagger by taking five dependencies from their providers and
 * passing them to the module's provideReaderInfoHandler method. Those dependencies are an RxJava
 * Scheduler, a ReaderInfoController, a ReactiveReaderStatusListener, a HealthLoggerBuilder and a
 * LoggerFactory. The constructor and create only store the providers, so nothing is resolved until
 * get() runs. The static provideReaderInfoHandler lets code that already holds the resolved values
 * skip the providers entirely.
 */
package com.stripe.core.bbpos.hardware.dagger;

import com.stripe.core.bbpos.hardware.ReactiveReaderStatusListener;
import com.stripe.core.bbpos.hardware.ReaderInfoController;
import com.stripe.core.hardware.reactive.ReaderInfoHandler;
import com.stripe.jvmcore.logging.HealthLoggerBuilder;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * This class provides a {@link ReaderInfoHandler} singleton.
 */
@DaggerGenerated
@QualifierMetadata("com.stripe.jvmcore.dagger.IO")
@ScopeMetadata("javax.inject.Singleton")
public final class BbposReaderModule_ProvideReaderInfoHandlerFactory implements Factory<ReaderInfoHandler> {
  private final Provider<Scheduler> ioProvider;

  private final Provider<ReaderInfoController> readerInfoControllerProvider;

  private final Provider<ReactiveReaderStatusListener> readerStatusListenerProvider;

  private final Provider<HealthLoggerBuilder> healthLoggerBuilderProvider;

  private final Provider<LoggerFactory> loggerFactoryProvider;

  public BbposReaderModule_ProvideReaderInfoHandlerFactory(Provider<Scheduler> ioProvider,
      Provider<ReaderInfoController> readerInfoControllerProvider,
      Provider<ReactiveReaderStatusListener> readerStatusListenerProvider,
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    this.ioProvider = ioProvider;
    this.readerInfoControllerProvider = readerInfoControllerProvider;
    this.readerStatusListenerProvider = readerStatusListenerProvider;
    this.healthLoggerBuilderProvider = healthLoggerBuilderProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public ReaderInfoHandler get() {
    // Each call asks all five providers for values and runs the module method again. This class
    // keeps no instance, so the singleton scope named in the metadata has to be enforced by
    // whatever holds this factory.
    return provideReaderInfoHandler(ioProvider.get(), readerInfoControllerProvider.get(), readerStatusListenerProvider.get(), healthLoggerBuilderProvider.get(), loggerFactoryProvider.get());
  }

  /**
   * Does the same as the constructor. It is the static entry point used to wire this factory
   * without calling new.
   */
  public static BbposReaderModule_ProvideReaderInfoHandlerFactory create(
      Provider<Scheduler> ioProvider,
      Provider<ReaderInfoController> readerInfoControllerProvider,
      Provider<ReactiveReaderStatusListener> readerStatusListenerProvider,
      Provider<HealthLoggerBuilder> healthLoggerBuilderProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    return new BbposReaderModule_ProvideReaderInfoHandlerFactory(ioProvider, readerInfoControllerProvider, readerStatusListenerProvider, healthLoggerBuilderProvider, loggerFactoryProvider);
  }

  /**
   * Arguments are passed in the same order as the constructor's providers.
   */
  public static ReaderInfoHandler provideReaderInfoHandler(Scheduler io,
      ReaderInfoController readerInfoController, ReactiveReaderStatusListener readerStatusListener,
      HealthLoggerBuilder healthLoggerBuilder, LoggerFactory loggerFactory) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null handler never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(BbposReaderModule.INSTANCE.provideReaderInfoHandler(io, readerInfoController, readerStatusListener, healthLoggerBuilder, loggerFactory));
  }
}
