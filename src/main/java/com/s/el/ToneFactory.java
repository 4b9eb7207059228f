/*
 * Creates a Tone from a duration, a frequency and a volume.
 */
package com.s.el;

import org.jetbrains.annotations.NotNull;

public interface ToneFactory {

    @NotNull
    Tone createTone(long duration, double frequency, float volume);
}
