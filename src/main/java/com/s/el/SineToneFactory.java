/*
 * Builds Tone objects that hold a sine wave as 16-bit PCM bytes. The output sample rate the
 * AudioManager reports is read once, when the factory is constructed, and reused for every tone.
 */
package com.s.el;

import android.media.AudioFormat;
import android.media.AudioManager;

import kotlin.time.Duration;

import org.jetbrains.annotations.NotNull;

public final class SineToneFactory implements ToneFactory {

    private final int sampleRate;

    public SineToneFactory(@NotNull AudioManager audioManager) {
        String property;
        Integer parsed;
        Integer valueOf = null;
        // parseInt throws NumberFormatException on a non-numeric property, and a missing or zero
        // rate falls back to 44100 Hz.
        if((property = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)) != null) {
            parsed = Integer.parseInt(property);
            if(parsed == 0) parsed = null;
            if(parsed != null && parsed != 0) {
                valueOf = parsed;
            }
        }
        this.sampleRate = valueOf != null ? valueOf : 44100;
    }

    @Override
    @NotNull
    public Tone createTone(long duration, double frequency, float volume) {

        // A NaN volume fails both comparisons, so it is rejected as well.
        if ((0.0F <= volume && volume <= 1.0F)) {
            // The count truncates ms * rate / 1000: for example, 250 ms at 48000 Hz gives 12000
            // samples and a 24000-byte buffer.
            int sampleCount = (int) (Duration.getInWholeMilliseconds_impl(duration) * this.sampleRate / 1000.0F);
            byte[] data = new byte[sampleCount * 2];
            int ix = 0;

            // 16-bit little-endian mono PCM samples
            for (int i = 0; i < sampleCount; ++i) {
                // The phase is 2π·frequency·i/rate, and the amplitude is Short.MAX_VALUE scaled by
                // volume, so volume 1 spans -32767..32767.
                double xt = Math.sin(frequency / this.sampleRate * (i * 2 * Math.PI));
                short x = (short) (xt * Short.MAX_VALUE * volume);
                data[ix++] = (byte) (x & 255);
                data[ix++] = (byte) ((x & '\uff00') >>> 8);
            }

            // Encoding 2 and channel mask 4 are the platform constants for 16-bit PCM and mono
            // output, which match the samples written above.
            AudioFormat.Builder toneFormat = (new AudioFormat.Builder()).setSampleRate(this.sampleRate).setEncoding(2).setChannelMask(4);
            return new Tone(toneFormat.build(), duration, data, null);
        } else {
            throw new IllegalArgumentException("Volume must be between 0 and 1");
        }
    }
}
