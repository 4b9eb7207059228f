/*
 * Sends a DataStorageRequest built from processingData to the session's data storage handler and
 * races the response against a timeout. The responded flag decides which side handles the outcome.
 * If the timeout fires first, it sends a PROCESSING_ERROR outcome for the DATA_STORAGE phase and
 * does not proceed. If the response arrives first, it is applied and the session proceeds.
 */
package com.galvevik.datastorage

import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.s.dr.BcdCodec
import com.galvevik.flow.StepContext
import com.s.eb.Phase
import com.s.eb.Session
import com.s.eb.UiListener
import com.galvevik.timeout.TimeoutHandle
import java.util.concurrent.atomic.AtomicBoolean

class DataStorageStep : SessionStep {

    override fun execute(session: Session<*>) {
        // The handle is stored so that the response callback can cancel the timer.
        timeoutHandle = session.setTimeout(timeout) {
                responded.set(true)
                with(UiListener) {
                    session.sendOutcome(Phase.DATA_STORAGE,
                            UiRequest.MessageIdentifier.PROCESSING_ERROR)
                }
        }
        val request = DataStorageRequest(session.processingData)
        request.apply {
            pdol
            pdolUpdate
            resumeTransaction
            session.processingData.p()
            cardFeatureDescriptor
            dataStorageDirectory
            val temp = dataContainersRecords.map { e -> BcdCodec.encode(e.containerId) to BcdCodec.encode(e.containerContent) }
        }
        session.dataStorageHandler().process(request) { r: DataStorageResponse ->
            timeoutHandle?.cancel()
            // getAndSet lets only the first of the response and the timeout act. A response that
            // arrives after the timeout has fired is dropped.
            if (!responded.getAndSet(true)) {
                r.dataStorageUpdatedTemplate
                r.commitControlSettings
                r.pdolUpdate
                // An invalid response leaves b unchanged, but the session still proceeds.
                if (r.isValid) {
                    session.processingData.b = r.toDataStorage()
                }
                session.proceed()
            }
        }
    }

    override fun handle(context: StepContext, o: Any) = SessionStep.Defaults.dispatch(this, context, o as Session<*>)

    private var timeoutHandle: TimeoutHandle<Unit>? = null
    private val timeout = 30_000L
    private val responded = AtomicBoolean(false)
}
