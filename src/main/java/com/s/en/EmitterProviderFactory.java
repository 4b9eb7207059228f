/*
 * Dagger factory for the EmvAudioToneEmitter binding: get pulls a ToneFactory and a LoggerFactory
 * from their providers and delegates to AudioModule.createEmitter. The Singleton scope is only
 * recorded as metadata, and this class builds a new emitter on every get, so keeping a single
 * instance depends on whatever wraps it.
 */
package com.s.en;

import com.s.el.ToneFactory;
import com.stripe.hardware.audio.EmvAudioToneEmitter;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class EmitterProviderFactory implements Factory<EmvAudioToneEmitter> {
  private final AudioModule module;

  private final Provider<ToneFactory> toneProvider;

  private final Provider<LoggerFactory> loggerFactoryProvider;

  public EmitterProviderFactory(AudioModule module, Provider<ToneFactory> toneProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    this.module = module;
    this.toneProvider = toneProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public EmvAudioToneEmitter get() {
    // Both providers are queried on each call, so every get can also receive fresh dependencies.
    return provideEmitter(module, toneProvider.get(), loggerFactoryProvider.get());
  }

  public static EmvAudioToneEmitter provideEmitter(AudioModule instance, ToneFactory toneFactory,
      LoggerFactory loggerFactory) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null
    // despite its @NotNull declaration.
    return Preconditions.checkNotNullFromProvides(instance.createEmitter(toneFactory, loggerFactory));
  }

  /**
   * Static creation entry that only stores the providers; nothing is resolved until get.
   */
  public static EmitterProviderFactory create(AudioModule module, Provider<ToneFactory> toneProvider,
      Provider<LoggerFactory> loggerFactoryProvider) {
    return new EmitterProviderFactory(module, toneProvider, loggerFactoryProvider);
  }
}
