package com.lorrerex.coroutines

import com.sdk.timer.JobScheduler
import com.sdk.timer.TimerTask

/**
 * The coroutine-based JobScheduler implementation used by the TimerManager.
 */
class CoroutineJobScheduler(
    private val scope: ScopeHolder = ScopeHolder()
) : JobScheduler {
    /**
     * The TimerTasks created by the scheduler are driven by the apps CoroutineScope
     * allowing for control over the lifecycle as a whole and individually.
     */
    override fun <R> schedule(delayMillis: Long): TimerTask<R> = DelayedTask<R>(
        delayMillis = delayMillis,
        holder = scope
    )


    /**
     * Stops the shared scope job, which ends every task made by this scheduler, not just one.
     */
    override fun shutdown() {
        scope.stopJob()
    }
}
