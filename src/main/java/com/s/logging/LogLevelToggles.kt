package com.s.logging

/**
 * Per-level logging switches; every level starts enabled.
 */
class LogLevelToggles(
    private val enabled: Map<LogLevel, Boolean> = mutableMapOf(
        LogLevel.DEBUG to true,
        LogLevel.INFO to true,
        LogLevel.ERROR to true
    )
) : LogSettings {

    companion object
}
