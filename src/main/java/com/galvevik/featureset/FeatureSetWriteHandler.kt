/*
 * Gates a write of pending data storage TLVs to the card behind four checks: the terminal is
 * enabled, the number of write-data-storage templates equals the expected count, both version and
 * descriptor values are present, and the card feature version and descriptor in processing data
 * equal those held in the terminal TLVs. Each failed check calls StepRouter.Default.advance with
 * the same arguments and returns. When all checks pass, the handler clears the written flag and
 * sets a status bit. It then runs a task that sends each storage TLV through writeStorageTlv,
 * which throws on a failed command and advances a masked counter on success.
 */
package com.galvevik.featureset

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.bytes.ByteArrays
import com.galvevik.bytes.UnsignedBytes
import com.galvevik.errors.CommandFailedException
import com.galvevik.features.FeatureDescriptor
import com.s.eb.DataHandler
import com.s.eb.Session
import com.galvevik.flow.StepRouter
import com.galvevik.status.StatusByte
import java.util.Arrays

/**
 * Compares the card feature version number and descriptor with the terminal data and,
 * when both match, writes the pending data storage TLVs.
 */
class FeatureSetWriteHandler : DataHandler {

    override fun handle(session: Session) {
        // A disabled terminal leaves before the processed flag is set below.
        if (!session.processingData().terminal.isEnabled) {
            StepRouter.Default.advance(session, 0, null, true, 1)
            return
        }

        val data = session.processingData()
        // Set before any check, so every later early exit still leaves the data marked processed.
        data.processed = true
        val terminal = data.terminal
        // For example, two template TLVs with expectedCount 2 pass, while one or three stop the
        // step.
        val storageCount = terminal.tlvs.count { it.tag == EmvTag.WRITE_DATA_STORAGE_TEMPLATE.tag() }

        /**
         * The terminal must hold exactly the expected number of data storage templates.
         */
        if (storageCount != terminal.expectedCount) {
            StepRouter.Default.advance(session, 0, null, true, 1)
            return
        }

        val versionTlv = data.versionTlv()
        val terminalFeatures = data.featureDescriptor()
        versionTlv?.content?.let { ByteArrays.format(it) }
        if (terminalFeatures == null || versionTlv == null) {
            StepRouter.Default.advance(session, 0, null, true, 1)
            return
        }

        val currentVersion = data.versionTlv()
        val currentFeatures = data.featureDescriptor()
        // Only the first TLV with each tag is used, and later duplicates are ignored.
        val wdsDescriptor = terminal.tlvs.firstOrNull {
            it.tag == EmvTag.CARD_FEATURE_DESCRIPTOR.tag()
        }?.content?.let { FeatureDescriptor(it) }
        val wdsVersion = terminal.tlvs.firstOrNull {
            it.tag == EmvTag.CARD_FEATURE_VERSION_NUMBER.tag()
        }

        /** Both the version number and the descriptor must match the stored ones. */
        val versionContent = currentVersion?.content
        // A missing terminal version compares as an empty array, so it matches only when the card
        // version content is also empty; descriptors are compared in byte form.
        val featuresMatch = versionContent != null &&
            Arrays.equals(versionContent, wdsVersion?.content ?: ByteArray(0)) &&
            currentFeatures?.toByteArray() != null && wdsDescriptor != null &&
            Arrays.equals(currentFeatures.toByteArray(), wdsDescriptor.toByteArray())
        wdsVersion?.content?.let { ByteArrays.format(it) }

        if (!featuresMatch) {
            StepRouter.Default.advance(session, 0, null, true, 1)
            return
        }

        // Cleared before the task runs, so the written flag stays false unless the completion
        // callback sets it.
        val state = data.writeState()
        state.setWritten(false)
        state.status.setBit(StatusByte.Bit.EIGHTH)

        val storageTlvs = session.processingData().terminal.storageTlvs
        // With nothing to write, the step advances without running the task, and written stays
        // false.
        if (storageTlvs.isEmpty()) {
            StepRouter.Default.advance(session, 0, null, true, 1)
            return
        }

        session.runTask({
            /**
             * Every WriteDataStorage command must succeed, otherwise the task fails.
             */
            for (el in storageTlvs) {
                // Writes happen in list order, and the first failure throws and skips the rest.
                writeStorageTlv(session, el)
            }
        }, {
            // Of the two callbacks, only this one marks the state written; the next only advances.
            session.processingData().writeState().setWritten(true)
            StepRouter.Default.advance(session, 0, null, true, 1)
        }, {
            StepRouter.Default.advance(session, 0, null, true, 1)
        })
    }

    /**
     * Sends the TLV content, or an empty array when it is null, and updates the counter only after
     * a successful result.
     */
    private fun writeStorageTlv(session: Session, el: Tlv) {
        val executor = session.commandExecutor()
        val content = el.content ?: ByteArray(0)
        if (!executor.execute(content).isSuccessful) {
            throw CommandFailedException("IO execution failed of the WriteDataStorage Command for:$el")
        }
        val state = session.processingData().writeState()
        // Advances the write counter within its mask.
        state.status = StatusByte(((UnsignedBytes.toInt(state.status.byteValue()) and state.counterMask) + 1).toByte())
        UnsignedBytes.toInt(session.processingData().writeState().status.byteValue())
    }
}
