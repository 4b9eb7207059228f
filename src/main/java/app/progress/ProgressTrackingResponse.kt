/*
 * Builds its content once from the delegate's subtype and forwards a, b and c straight to
 * delegate; each call to d passes that content, callContext, delegate.a and listener to a_2.a.
 */
package app.progress

import io.ktor.client.utils.a_2
import io.ktor.http.l_2
import io.ktor.utils.io.d_2
import io.ktor.utils.io.e_2

import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob

/**
 * Wraps [delegate] so that reading its content is reported to [listener].
 */
class ProgressTrackingResponse(
    @JvmField val delegate: a8.d_2,
    callContext: CompletableJob,
    @JvmField val listener: Function3<Any?, Any?, Any?, Any?>
) : a8.c_2() {
    @JvmField
    val callContext: CoroutineContext = callContext

    /**
     * Any delegate outside the three handled subtypes makes construction throw
     * NoWhenBranchMatchedException.
     */
    @JvmField
    val content: d_2 = when (delegate) {
        is a8.b_2 -> e_2.a(delegate.d())
        is io.ktor.client.utils.b_2 -> io.ktor.utils.io.c_2.b.value as d_2
        is a8.c_2 -> delegate.d()
        else -> throw NoWhenBranchMatchedException()
    }

    override val a: Long?
        get() = delegate.a

    override val b: io.ktor.http.e_2
        get() = delegate.b

    override val c: l_2
        get() = delegate.c

    /**
     * Does not call delegate.d() again; the stored content is reused.
     */
    override fun d(): d_2 {
        return a_2.a(content, callContext, delegate.a, listener)
    }
}
