/*
 * Decides whether the card presented matches the card being processed. When recordCheckRequired is
 * set, the record's cardRecordId must first equal the active card's, and then the card id check
 * runs. When only cardIdCheckRequired is set, the card id check runs on its own, and with neither
 * flag the step simply succeeds. Every mismatch goes through reject, which turns on the listener's
 * third state before failing.
 */
package com.sdk.verification;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.sdk.card.CardProfile;
import com.sdk.core.StepContext;
import com.sdk.listener.StatusListener;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.sdk.records.AuthenticationData;

import java.util.Arrays;

public final class CardIdCheck implements DataHandler {
    @Override
    public final void handle(@org.jetbrains.annotations.NotNull
    Session ctx) {
        ProcessingData d = ctx.getProcessingData();
        if ((d).recordCheckRequired) {
            // Arrays.equals treats two null arrays as equal and a single null as unequal.
            boolean same = Arrays.equals(ctx.getProcessingData().activeCard.cardRecordId, ((AuthenticationData) ctx.getRecord()).cardRecordId);
            {
                byte[] cardBilling = ((AuthenticationData) ctx.getRecord()).cardRecordId;
                byte[] processingDashboard = (ctx.getProcessingData().activeCard).cardRecordId;
                {
                    if (same) {
                        checkCardId(ctx);
                    } else {
                        reject(ctx);
                    }
                }
            }
        } else {
            if ((d).cardIdCheckRequired) {
                checkCardId(ctx);
            } else {
                ctx.succeed();
            }
        }
    }

    private static void checkCardId(Session ctx) {
        ProcessingData d = ctx.getProcessingData();
        // The CARD_ID TLV and the card profile can each be absent, and both are null-checked
        // before comparing.
        Tlv tlv = d.findTlv(EmvTag.CARD_ID.getTag());
        byte[] content = (tlv != null) ? tlv.getContent() : null;
        CardProfile fp = d.findCardProfile();
        byte[] cardId = (fp != null) ? fp.cardId : null;
        // Any missing side counts as a mismatch, so the step fails instead of passing on absent
        // data.
        boolean matches = (content != null && cardId != null) ? Arrays.equals(cardId, content) : false;
        if (matches) {
            ctx.succeed();
        } else {
            reject(ctx);
        }
    }

    private static void reject(Session ctx) {
        StatusListener listener = ctx.getProcessingData().getStatusListener();
        // The listener changes state before the failure is reported.
        listener.enableThird();
        ctx.fail();
    }

    @Override
    public final void dispatch(StepContext bundle, Object obj) {
        DataHandler.DefaultImpls.dispatch(this, bundle, (Session) obj);
    }
}
