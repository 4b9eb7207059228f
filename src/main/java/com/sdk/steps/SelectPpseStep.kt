package com.sdk.steps

import com.sdk.selection.SelectionContext
import com.s.eb.DataHandler
import com.s.eb.Session

/**
 * Selects the PPSE directory and stores the response in the session's [SelectionContext].
 */
class SelectPpseStep : DataHandler {

    /**
     * Name of the PPSE directory, `2PAY.SYS.DDF01`.
     */
    private val directoryName: String = "2PAY.SYS.DDF01"

    override fun handle(session: Session) {

        // The session context must be a SelectionContext, or the cast throws ClassCastException.
        val configState = session.context() as SelectionContext

        // The second block runs session.proceed after the first has stored the select response in
        // selectedApp.
        session.runInSession(
                {
                    configState.selectedApp = session.reader()
                            .select(directoryName)
                },
                {
                    session.proceed()
                }
        )
    }
}
