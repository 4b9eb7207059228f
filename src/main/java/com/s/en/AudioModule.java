/*
 * Dagger module that wires the tone path. An AudioManager yields a SineToneFactory, and that
 * factory together with a LoggerFactory builds the single ToneEmitter exposed as
 * EmvAudioToneEmitter; the Application is wrapped separately as a ContextHolder.
 */
package com.s.en;

import android.app.Application;
import android.media.AudioManager;

import com.s.el.AppContext;
import com.s.el.ContextHolder;
import com.s.el.SineToneFactory;
import com.s.tone.ToneEmitter;
import com.s.el.ToneFactory;
import com.stripe.hardware.audio.EmvAudioToneEmitter;
import com.stripe.logging.terminal.log.LoggerFactory;

import dagger.Provides;
import dagger.Reusable;

import javax.inject.Singleton;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

@dagger.Module
public final class AudioModule {

    @Provides
    @Singleton
    @NotNull
    public final EmvAudioToneEmitter createEmitter(@NotNull ToneFactory toneFactory, @NotNull LoggerFactory loggerFactory) {
        // The logger is requested for the ToneEmitter class rather than for this module.
        return new ToneEmitter(toneFactory, loggerFactory.create(Reflection.getOrCreateKotlinClass(ToneEmitter.class)));
    }

    /**
     * Reusable lets Dagger share an instance without promising a single one, unlike the Singleton
     * emitter.
     */
    @Provides
    @Reusable
    @NotNull
    public final ContextHolder provideContextHolder(@NotNull Application application) {
        return new AppContext(application);
    }

    @Provides
    @Reusable
    @NotNull
    public final ToneFactory provideTone(@NotNull AudioManager audioManager) {
        return new SineToneFactory(audioManager);
    }
}
