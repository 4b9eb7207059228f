package com.sdk.timer

import com.lorrerex.coroutines.CoroutineJobScheduler

/**
 * Implementation of TimerManager that delegates timing-related
 * operations to a specific instance of the JobScheduler interface.
 */
class TaskTracker(
    private val scheduler: JobScheduler
) : TimerManager {

    /*
    COMPANION OBJECT
     */

    companion object TaskTrackerFactory {
        /**
         * We employ a coroutine-based JobScheduler. Alternative JobScheduler implementations
         * can be injected from elsewhere.
         */
        fun create(
            scheduler: JobScheduler = CoroutineJobScheduler()
        ): TimerManager = TaskTracker(
            scheduler = scheduler
        )
    }

    /**
     * Every created task is kept until cancelAll, so the list grows with each call.
     */
    override fun <R> createTask(
        milliseconds: Long
    ): TimerTask<R> = synchronized(this) {
        scheduler.schedule<R>(
            delayMillis = milliseconds
        ).also {
            tasks.add(it)
        }
    }

    /**
     * The scheduler is shut down before the lock is taken, so a task created concurrently may
     * still be added and then cancelled here.
     */
    override fun cancelAll() {
        scheduler.shutdown()

        synchronized(this) {
            tasks.forEach { it.cancel() }
            tasks.clear()
        }
    }

    private val tasks = mutableListOf<TimerTask<*>>()
}
