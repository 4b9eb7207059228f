/*
 * Maps one argument to a result by the index i fixed at construction. Each case casts the argument
 * to the type it expects and returns that case's value; any i outside 0 to 12 falls to the last
 * case. A null or wrongly typed argument makes the cast throw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package belverix

import android.content.res.Configuration
import android.content.res.Resources

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.debug.internal.DebugProbesImpl

import okio.internal.ResourceFileSystem
import okio.internal.ZipEntry

/**
 * Single-argument function whose behaviour is selected by [i].
 */
class IndexedFunction(val i: Int) : (Any?) -> Any? {
    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(file: Any?) = when (i) {
        // Cases 0 and 1 only check the type and return a constant false or true.
        0 -> {
            file as Resources
            false
        }
        1 -> {
            file as Resources
            true
        }
        // True only when uiMode's night bits equal UI_MODE_NIGHT_YES; NO or UNDEFINED give false.
        2 -> ((file as Resources).configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        3 -> kotlin.time.b(file as Char)
        4 -> kotlin.time.e(file as Char)
        5 -> kotlin.time.c(file as Char)
        6 -> kotlin.time.a(file as Char)
        7 -> kotlin.time.f(file as Char)
        8 -> kotlin.time.d(file as Char)
        9 -> CoroutineDispatcher.Key.a(file as CoroutineContext.Element)
        10 -> ExecutorCoroutineDispatcher.Key.a(file as CoroutineContext.Element)
        11 -> DebugProbesImpl.b(file as DebugProbesImpl.CoroutineOwner)
        12 -> ResourceFileSystem.w(file as ZipEntry)
        else -> okio.internal.b(file as ZipEntry)
    }
}
