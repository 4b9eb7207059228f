/*
 * Reads the data storage directory from the card and keeps the value of the first TLV whose tag
 * equals DATA_STORAGE_DIRECTORY. If that value is present and the injected validator accepts it,
 * the step wraps it in a TlvMessage, assigns it to n, and proceeds. An unsuccessful response, a
 * missing tag or a rejected value all go to onFailure.
 */
package com.galvevik.datastorage

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard
import com.galvevik.flow.StepContext
import com.s.eb.Session
import com.sdk.storage.TlvMessage
import com.galvevik.tlv.TlvParser
import com.galvevik.util.Validator

class DataStorageDirectoryStep(private val validator: Validator<ByteArray>) : SessionStep {

    override fun execute(session: Session<*>) {
        session.exchange({ session.reader().readDataStorageDirectory() }, { r ->
            if (r.isSuccessful()) {
                // Only the first matching tag is used; any later TLVs with the same tag are
                // ignored.
                val dol = TlvParser.parse(r.body().bytes)
                        .firstOrNull { tlv -> tlv.tag == Dashboard.DATA_STORAGE_DIRECTORY.Build() }?.content
                if (dol != null && validator.validate(dol)) {
                    session.processingData.apply {
                        n = TlvMessage(dol, T.a(dol), a_4)
                    }
                    session.proceed()
                } else {
                    onFailure(session)
                }
            } else {
                onFailure(session)
            }
        })
    }

    override fun handle(context: StepContext, o: Any) = SessionStep.Defaults.dispatch(this, context, o as Session<*>)

    companion object {
        // Shared failure path for every rejection case, which fails the session through the
        // default handler.
        fun onFailure(session: Session<*>) {
            SessionStep.Defaults.fail(session)
        }
    }
}
