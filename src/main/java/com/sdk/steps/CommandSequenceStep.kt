package com.sdk.steps

import com.s.eb.DataHandler
import com.s.eb.Phase
import com.s.eb.Session
import com.s.dr.BcdCodec

/**
 * Sends one command for each element of the session, appending the element's TLV content
 * encoded with [BcdCodec] where the element's flag asks for it.
 *
 * Once no element is left, the session moves to [Phase.FINISHED].
 */
class CommandSequenceStep : DataHandler {

    override fun handle(session: Session) {
        session.runInSession {
            while (true) {
                // The fragment is read again on every pass, because proceed or moveTo may change
                // the phase.
                val fragment = session.phase.fragment
                // The iterator is created only once and kept on the fragment, so later calls
                // resume after the last element sent instead of starting over.
                if (fragment.iterator == null) {
                    fragment.iterator = fragment.items.listIterator()
                }
                val iterator = fragment.iterator
                val element = if (iterator != null && iterator.hasNext()) iterator.next() else null
                // current is cleared to null when the items are used up.
                fragment.current = element

                if (element == null) {
                    session.moveTo(Phase.FINISHED)
                } else {
                    val reader = session.reader()
                    val tlv = element.tlv
                    // Each command starts from the element's prefix; the TLV content is appended
                    // only when the flag is exactly true and content exists.
                    val builder = StringBuilder(element.prefix)
                    if (element.flag == true && tlv.content != null) {
                        builder.append(tlv.content?.let { BcdCodec.encode(it) })
                    }

                    val response = reader.sendHex(builder.toString())
                    // an unsuccessful command moves on to the next element
                    if (!response.isSuccessful) {
                        // Loops to the next element without touching the result, so only a
                        // successful response is stored; if every command fails, the loop ends in
                        // FINISHED.
                        continue
                    }

                    session.phase.result = response.data()
                    response.data()
                    session.proceed()
                }
                // Leaves after either finishing or one successful command, so each call sends at
                // most one successful command.
                break
            }
        }
    }
}
