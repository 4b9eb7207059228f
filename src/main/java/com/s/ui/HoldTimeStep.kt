/*
 * Waits the request's hold time before continuing when timeouts are enabled, first showing any
 * fallback request.
 */
package com.s.ui

import com.s.eb.DataHandler
import com.s.eb.Session
import com.s.uidata.UiRequestData

class HoldTimeStep : DataHandler {

    private val defaultTimeout = 0L
    private val multiplier = 100

    override fun handle(you: Session) {

        val terminal = you.payload() as UiRequestData
        val holdTime = (terminal.request?.holdTime ?: defaultTimeout.toInt()).toLong()
        // Example: holdTime 15 gives 1500 for schedule; a null request or holdTime gives 0, which
        // continues at once.
        val timeout = holdTime * multiplier

        var logTimeout = you.state().timeoutEnabled

        if (you.state().timeoutEnabled && timeout > defaultTimeout) {
            you.schedule(timeout) {

                // Payload is read again when the wait ends.
                val fallbackRequest = (you.payload() as UiRequestData).fallbackRequest
                if (fallbackRequest != null) {
                    you.show(fallbackRequest)
                }
                you.next()
            }

        } else {
            you.next()
        }
    }
}
