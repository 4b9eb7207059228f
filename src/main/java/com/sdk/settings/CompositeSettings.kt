package com.sdk.settings

import com.s.ds.ProcessingState
import com.sdk.state.ProcessingStatus

/**
 * A settings class that proxies to optional Settings and [ProcessingStatus] instances.
 * Implements all interface functionalities by delegating to the provided implementations.
 */
class CompositeSettings(
    private val primary: Settings = InMemorySettings(),
    private val secondary: ProcessingStatus = ProcessingState()
) : Settings by primary, ProcessingStatus by secondary
