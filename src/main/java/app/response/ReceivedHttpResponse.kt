/*
 * Most members read origin afresh on each access, but its coroutine context is captured once at
 * construction, and b and c return the given call and content.
 */
package app.response

import io.ktor.client.statement.c_2
import io.ktor.http.l_2
import io.ktor.http.r_2
import io.ktor.http.s_2
import io.ktor.utils.io.d_2

import kotlin.coroutines.CoroutineContext

/**
 * Response that uses the given [call] and content and takes everything else from [origin].
 */
class ReceivedHttpResponse(
    @JvmField val call: ReceivedHttpCall,
    content: io.ktor.utils.io.b_2,
    @JvmField val origin: c_2
) : c_2() {

    @JvmField
    val content: d_2 = content

    /**
     * Stored at construction, so coroutineContext keeps returning this value instead of asking
     * origin again.
     */
    @JvmField
    val context: CoroutineContext = origin.coroutineContext

    override val a: l_2 get() = origin.a

    override val b: io.ktor.client.call.a_2 get() = call

    override val c: d_2 get() = content

    override val d: c8.b_2 get() = origin.d

    override val e: c8.b_2 get() = origin.e

    override val f: s_2 get() = origin.f

    override val g: r_2 get() = origin.g

    override val coroutineContext: CoroutineContext get() = context
}
