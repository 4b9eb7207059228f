package com.lorrerex.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * A default TaskScope, combining a JobHolder and the Dispatchers.Main CoroutineDispatcher.
 * A new Job and Dispatcher can be provided to override the defaults.
 */
class DefaultTaskScope(
    private val jobSource: JobProvider = JobHolder(),
    private var mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private var ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : TaskScope {
    /**
     * Captures the current job once; later jobs take effect only through reset.
     */
    private var context = mainDispatcher().plus(jobSource.currentJob())

    /**
     * Cancels the old job if still active, then rebuilds the context, picking up a fresh job from
     * the provider.
     */
    override fun reset() {
        if (context.isActive) {
            this.cancelJobs()
        }
        context = mainDispatcher().plus(jobSource.currentJob())
    }

    override fun backgroundDispatcher() = ioDispatcher

    fun mainDispatcher() = mainDispatcher

    /**
     * Cancels the whole context's job, which stops every coroutine launched in this scope.
     */
    fun cancelJobs() {
        this.coroutineContext.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = context
}
