package com.s.el

import android.media.AudioFormat
import kotlin.time.Duration

/**
 * A tone that a ToneFactory made: its PCM samples in the given audio format, and how long it lasts.
 */
class Tone(val format: AudioFormat, val duration: Duration, val data: ByteArray)
