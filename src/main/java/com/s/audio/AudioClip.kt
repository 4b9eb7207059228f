/*
 * Holds raw audio bytes together with their format and duration. It can turn those bytes into a
 * static AudioTrack that is ready to play, or join two clips of identical format end to end.
 */
package com.s.audio

import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.time.Duration

class AudioClip(
    private val format: AudioFormat,
    private val duration: Duration,
    private val data: ByteArray,
) {
    /**
     * The buffer is sized to exactly the clip's bytes and filled once here, since static mode
     * needs its data written before playing. The caller owns the returned track and must release
     * it.
     */
    fun createTrack(): AudioTrack {
        return AudioTrack.Builder()
            .setAudioFormat(format)
            .setBufferSizeInBytes(data.size)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
            .build()
            .apply {
                write(data, 0, data.size)
            }
    }

    /**
     * Bytes are appended and durations are summed, so a 200 ms clip plus a 300 ms clip gives 500
     * ms. Formats are compared with AudioFormat equality, and a mismatch throws.
     */
    fun concat(clip: AudioClip): AudioClip {
        if (format == clip.format) {
            return AudioClip(format, duration + clip.duration, data + clip.data)
        }
        throw IllegalArgumentException("AudioFormat must match: $format != ${clip.format}")
    }
}
