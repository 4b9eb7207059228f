/*
 * Input for the UI steps; request and fallbackRequest can be replaced after construction.
 */
package com.s.uidata

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.s.util.ObjectFormatter
import printer.BluetoothPrinterFragment

/**
 * timeoutMillis defaults to 30 * 1000 = 30000 ms, the delay UiTimeoutStep waits before reporting a
 * timeout.
 */
data class UiRequestData(
    val terminal: BluetoothPrinterFragment?,
    var request: UiRequest?,
    var fallbackRequest: UiRequest?,
    val billingRequired: Boolean,
    /* timeout millis */
    val timeoutMillis: Long = 30 * 1000,
) {

    override fun toString(): String = ObjectFormatter.format(this)
}
