package com.lorrerex.coroutines

import com.sdk.exception.AlreadyHandledException
import com.s.exception.CoreException
import com.sdk.timer.TimerTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A TimerTask implementation based on Kotlin-Coroutines.
 */
internal class DelayedTask<R>(
    private val delayMillis: Long,
    private val holder: ScopeHolder
) : TimerTask<R> {

    /**
     * Starts the TimerTask and handles the asynchronous Execution automatically.
     */
    override fun start(
        block: () -> R,
        onSuccess: ((R) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // The delay and block run on the background dispatcher; onSuccess runs back on the scope's
        // own dispatcher.
        job = holder.scope().launch {
            try {
                val result = withContext(holder.taskScope().backgroundDispatcher()) {
                    delay(delayMillis)
                    try {
                        block()
                    } catch (e: Exception) {
                        onError?.invoke(e)
                        throw AlreadyHandledException()
                    }
                }
                onSuccess?.invoke(result)
            } catch (ex: Exception) {
                when (ex) {
                    is AlreadyHandledException -> { /* Not required. Already dealt with in separate inner scope */
                    }
                    is CancellationException -> { /* Do not inform user about cancellation. */
                    }
                    else -> {
                        onError?.invoke(CoreException(ex))
                    }
                }
            } finally {
                // Cleared on every exit path so cancel after completion does nothing to this job.
                job = null
            }
        }
    }

    /**
     * Stops this TimerTask only; the other tasks sharing its scope holder keep running.
     */
    override fun cancel() {
        job?.cancel()
    }

    private var job: Job? = null
}
