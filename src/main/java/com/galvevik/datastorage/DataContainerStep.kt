/*
 * Reads one card record for each entry of n whose container id is listed in the current
 * DataStorageState settings, and stores each payload as a ContainerContent in U.b before
 * proceeding. If there are no entries, the step proceeds at once and reads nothing. Otherwise the
 * reads run inside session.runAsync, which is given one callback that proceeds and one that fails
 * the session through SessionStep.Defaults.
 */
package com.galvevik.datastorage

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage.ContainerContent
import com.s.dr.BcdCodec
import com.galvevik.codec.IntCodec
import com.lorrerex.messages.MessageBase
import com.galvevik.flow.StepContext
import com.s.eb.Session
import com.galvevik.storage.DataStorageState

class DataContainerStep : SessionStep {
    override fun execute(session: Session<*>) {
        val directory = session.processingData.n.entries()
        val p = (session.currentData() as DataStorageState).settings

        if (directory.isEmpty()) {
            session.proceed()
            return
        }
        val sfi = session.processingData.n().sfi
        session.runAsync({
            session.processingData.n.entries().forEach { entry ->
                val settings = (session.currentData() as DataStorageState).settings
                // A null containers list counts as no match, so the entry is skipped and no read
                // is made.
                val existsOnCard = settings.containers?.any {
                    it.id.contentEquals(entry.containerId())
                } ?: false
                if (existsOnCard) {
                    val containerId = IntCodec.decode(entry.containerRecord())
                    // The record reference is the SFI shifted left by three plus four; for
                    // example, SFI 2 gives 16 + 4 = 20.
                    val record = (sfi shl 3) + 4
                    val r = session.reader().readRecord(containerId, record)
                    if (r.isSuccessful())
                        session.processingData.U.b.add(ContainerContent(
                                entry.containerId(),
                                r.payload().toByteArray()))
                    else {
                        // Throwing stops the loop at this entry. Contents added for earlier
                        // entries stay in U.b.
                        throw MessageBase("Failed to retrieve Data container " +
                                "ContainerId:${BcdCodec.encode(entry.containerId())} SFI: $sfi")
                    }
                }
            }
        },
                {
                    session.proceed()
                },
                {
                    SessionStep.Defaults.fail(session)
                })
    }

    override fun handle(context: StepContext, o: Any) = SessionStep.Defaults.dispatch(this, context, o as Session<*>)
}
