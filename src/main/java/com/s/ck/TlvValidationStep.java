/*
 * Accepts the flow only when the p() TLV holds exactly the single byte 2 and the n() feature bytes
 * were long enough to parse. Otherwise it clears and flags the N state on processing data and
 * halts.
 */
package com.s.ck;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.d_2;
import com.sdk.flow.StepListener;
import com.sdk.optionalfeature.FeatureBytes;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class TlvValidationStep implements DataHandler {
    /**
     * The only accepted content, compared as a one-byte array: {2} passes, while {2, 0}, {3} or an
     * empty array fail.
     */
    private final byte expectedContent;

    public TlvValidationStep() {
        expectedContent = 2;
    }

    @Override
    public final void handle(@NotNull Session session) {
        ProcessingData processingData = session.getProcessingData();
        Tlv field23 = processingData.p();
        FeatureBytes field6 = processingData.n();
        if (field23 != null) {
            field23.getContent();
        }
        if (field23 != null) {
            byte[] content = field23.getContent();
            // hasExtended is true only when the feature bytes had more than three bytes, so short
            // feature data is rejected here even if the TLV matches.
            if (content != null && Arrays.equals(content, new byte[]{expectedContent}) && field6 != null
                    && field6.hasExtended) {
                session.proceed();
                return;
            }
        }
        // Reached when p() is null, its content differs from {2}, or n() is null or too short. N.a
        // is cleared and N.b set to true before halting.
        d_2 state = processingData.N;
        state.a = null;
        state.b = true;
        session.halt();
    }

    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
