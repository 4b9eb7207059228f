/*
 * Dagger factory for the ToneFactory binding: get fetches the AudioManager and calls
 * AudioModule.provideTone. The Reusable scope is metadata only, so each get builds a new
 * SineToneFactory and rereads the sample rate.
 */
package com.s.en;

import android.media.AudioManager;

import com.s.el.ToneFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.Reusable")
public final class ToneProviderFactory implements Factory<ToneFactory> {
  private final AudioModule module;

  private final Provider<AudioManager> audioManagerProvider;

  public ToneProviderFactory(AudioModule module,
      Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public ToneFactory get() {
    return provideTone(module, audioManagerProvider.get());
  }

  public static ToneFactory provideTone(AudioModule instance,
      AudioManager audioManager) {
    // Throws a NullPointerException if provideTone returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideTone(audioManager));
  }

  public static ToneProviderFactory create(AudioModule module,
      Provider<AudioManager> audioManagerProvider) {
    // Stores the module and provider only; the AudioManager is not requested until get.
    return new ToneProviderFactory(module, audioManagerProvider);
  }
}
