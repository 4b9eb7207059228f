/*
 * Launches SimulatedContactlessPaymentActivity in a new task with collection parameters built from
 * the request, then suspends until the activity's shared collectionResult holds a non-null value.
 * True gives a PROCEED_ONLINE result carrying the request's simulated EMV blob and two decoded
 * strings, and false gives CANCELED. decodeString supplies the intent extra key and those two
 * strings, turning each character through methods that MethodCache loads only when its cache
 * returns null. collectionResult is cleared before the activity starts so that a value left from
 * an earlier run cannot end the wait at once.
 */
package com.stripe.cots.simulator

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.ExpandableListView

import com.strings.reflection.MethodCache
import com.strings.cipher.CipherState
import com.stripe.cots.aidlservice.CotsContactlessResult
import com.stripe.cots.aidlservice.CotsSimulatedCollectPaymentMethodRequest
import com.stripe.cots.aidlservice.CotsSimulatedCollectPaymentMethodResponse
import com.stripe.cots.common.CotsCollectionParameters
import com.stripe.cots.common.CotsCollectionType
import com.stripe.currency.Amount
import com.stripe.stripeterminal.external.models.RoutingPriority

import java.lang.reflect.Method

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

private val STRING_KEY: Long = -7118987981356092663L

private val KEY_MASK: Long = 0x9a9aaf4ca0c072b3uL.toLong()

// Decodes an encoded string literal; each character is resolved through a reflectively loaded method.
private fun decodeString(encoded: String?, seed: Int): String {
    val chars = encoded?.toCharArray()
    val state = CipherState()
    // The key passed in is the XOR of the two private Long fields, and the seed selects the
    // decoding variant.
    val decoded = CipherState.decode(STRING_KEY xor KEY_MASK, chars, seed)
    // The first four decoded characters act as a header; only the characters after them are
    // rewritten and returned.
    state.index = 4
    while (state.index < decoded.size) {
        val index = state.index
        val position = index - 4
        state.offset = position
        // Each character is XORed with one header character chosen by index % 4; for example,
        // index 9 pairs with decoded[1].
        val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
        try {
            var charMethod = MethodCache.cached(-1641493928)
            if (charMethod == null) {
                charMethod = MethodCache.load(
                    ExpandableListView.getPackedPositionType(0L) + 40939,
                    29 - (Process.myPid() shr 22),
                    TextUtils.indexOf("", "", 0, 0).toChar(),
                    824185577,
                    false,
                    "",
                    arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                )
            }
            // The reflective call also receives the position relative to the header and the raw
            // STRING_KEY.
            decoded[index] = (charMethod as Method).invoke(null, mixed, position.toLong(), STRING_KEY) as Char
        } catch (e: Throwable) {
            // Reflection wraps failures, so the underlying cause is rethrown when there is one.
            throw e.cause ?: e
        }
        try {
            var advanceMethod = MethodCache.cached(-1132998503)
            if (advanceMethod == null) {
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val complexToFloat = TypedValue.complexToFloat(0)
                advanceMethod = MethodCache.load(
                    (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 18492,
                    19 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    (MotionEvent.axisFromString("") + 1).toChar(),
                    327092264,
                    false,
                    "",
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
            }
            (advanceMethod as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Drops the four header characters, so a four-character result decodes to an empty string.
    return String(decoded, 4, decoded.size - 4)
}

internal suspend fun collectSimulatedPayment(
    request: CotsSimulatedCollectPaymentMethodRequest,
    handler: SimulatedCotsServiceRequestHandler
): CotsSimulatedCollectPaymentMethodResponse {
    val resultBool = SimulatedContactlessPaymentActivity.collectionResult
    // The flow is reset so that the wait below sees only this run's outcome.
    resultBool.value = null
    val parameters = CotsCollectionParameters(
        amount = Amount(request.amount, request.currency),
        collectionType = CotsCollectionType.SALE,
        routingPriority = request.routingPriority?.let { RoutingPriority.valueOf(it) }
    )
    val intentContext = handler.context
    val intent = Intent(
        handler.context,
        SimulatedContactlessPaymentActivity::class.java
    )
    intent.putExtra(decodeString("", TextUtils.getTrimmedLength("")).intern(), parameters)
    // The new-task flag lets the activity start from a context that is not itself an Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intentContext.startActivity(intent)
    // Suspends until the activity publishes a non-null Boolean.
    val result = if (resultBool.filterNotNull().first()) {
        CotsContactlessResult(
            CotsContactlessResult.ContactlessOutcome.PROCEED_ONLINE,
            request.simulatedEmvBlob,
            decodeString("", Drawable.resolveOpacity(0, 0)).intern(),
            decodeString("", Color.rgb(0, 0, 0) + 16777216).intern()
        )
    } else {
        // A canceled result carries no EMV blob or strings.
        CotsContactlessResult(CotsContactlessResult.ContactlessOutcome.CANCELED)
    }
    return CotsSimulatedCollectPaymentMethodResponse(result)
}
