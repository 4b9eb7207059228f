package com.sdk.settings

/**
 * A simple in-memory implementation of the Settings interface, backed by a map.
 */
class InMemorySettings(
    private val map: MutableMap<String, String> = mutableMapOf()
) : Settings
