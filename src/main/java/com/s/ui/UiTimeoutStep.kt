/*
 * Schedules a TIMEOUT report after the request's timeoutMillis and, on any session event, cancels
 * that report, resumes the session and continues.
 */
package com.s.ui

import com.s.eb.DataHandler
import com.s.eb.Phase
import com.s.eb.Session
import com.s.eb.UiListener
import com.s.uidata.UiRequestData

class UiTimeoutStep : DataHandler {
    override fun handle(session: Session) {
        val request = session.payload() as UiRequestData
        // start countdown
        val handle = session.schedule(request.timeoutMillis) {
            UiListener.report(
                session = session,
                step = Phase.TIMEOUT
            )
        }

        // The subscriber ignores the event's content, so any event ends the wait.
        session.events().subscribe{

            // cancel time out and ...
            handle.cancel()

            // ... proceed to the next step
            session.resume()
            session.next()
        }

    }
}
