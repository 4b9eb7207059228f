/*
 * Turns the Application File Locator TLV held in the session's ReadRecordsData into a list of
 * ReadRecordParameter entries and stores that list back on the same data. getTlv supplies the
 * stored TLV, or a newly built TLV for the AFL tag when none is stored. onSuccess parses four-byte
 * entries and then hands off to the base step. onFailure interrupts the session, shows a
 * card-read-successfully prompt asking to remove the card, and finishes.
 */
package com.sdk.readchecks;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.sdk.bytes.ByteUtils;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.sdk.records.ReadRecordParameter;
import com.sdk.records.ReadRecordsData;
import com.sdk.evaluation.TlvEvaluatorStep;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplicationFileLocatorCheck extends TlvEvaluatorStep<ReadRecordsData> {
    @Override
    public final void onFailure(@Nullable Tlv tlv, @NotNull Session<ReadRecordsData> session) {
        // The session is interrupted before the prompt is requested and finished only after it.
        session.interrupt();
        session.ui().show(session, new UiRequest(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD, UiRequest.Status.CARD_READ_SUCCESSFULLY, null, null, null, null, null, 124, null));
        session.finish();
    }

    @Override
    @NotNull
    public final Tlv getTlv(@NotNull Session<ReadRecordsData> session) {
        Tlv tlv = session.data().applicationFileLocator;
        if (tlv == null) {
            tlv = new Tlv(com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_FILE_LOCATOR_AFL.Build(), null, 0, 0, 14, null);
        }

        return tlv;
    }

    public ApplicationFileLocatorCheck() {
        super(null, null, 3);
    }

    @Override
    @NotNull
    public final String getName() {
        return "ApplicationFileLocatorCheck";
    }

    @Override
    public final void onSuccess(@NotNull Tlv tlv, @NotNull Session<ReadRecordsData> session) {
        byte[] content = tlv.getContent();
        ReadRecordsData data = session.data();
        AflRecordLayout parser = data.parser;
        List records;

        if (content != null) {
            // A content length that is not a multiple of the four-byte stride fails validation and
            // returns before data.records is assigned, so any earlier value stays. For example, 10
            // bytes fails, while 8 bytes yields two entries.
            if (content.length % parser.stride != 0) {
                UiListener.DefaultImpls.fail(session, Phase.VALIDATION, null, false, 6);
                return;
            }

            // The list is sized to the entry count, which is the content length divided by the
            // stride.
            ArrayList parsed = new ArrayList(content.length / parser.stride);
            records = parsed;
            // Walk the AFL one entry at a time
            IntProgression indices = RangesKt.step(ArraysKt.getIndices(content), parser.stride);
            int first = indices.getFirst();
            int last = indices.getLast();
            int step = indices.getStep();
            // Empty content gives indices 0..-1, which fails this test, so the loop never runs and
            // records stays an empty list. Otherwise first takes 0, 4, 8 and so on, up to the
            // start of the last entry.
            if (step >= 0 ? first <= last : first >= last) {
                while (true) {
                    // The first byte of each entry yields two values. Shifted right by three, it
                    // gives shortFileIndicator; masked with 248 and then ORed with 4, it gives
                    // referenceControlParameter. For example, byte 16 gives shortFileIndicator 2
                    // and referenceControlParameter 20.
                    int shortFileIndicator = ByteUtils.toUnsigned(content[first]) >> parser.shift;
                    int referenceControlParameter = ByteUtils.toUnsigned(content[first]) & parser.mask | parser.orBits;
                    // The remaining three bytes of the entry are read unsigned, so startRecord,
                    // endRecord and odaRecordsCount each lie between 0 and 255 and are stored as
                    // read.
                    int startRecord = ByteUtils.toUnsigned(content[parser.offsetOne + first]);
                    int endRecord = ByteUtils.toUnsigned(content[parser.offsetTwo + first]);
                    int odaRecordsCount = ByteUtils.toUnsigned(content[parser.thirdOffset + first]);
                    parsed.add(new ReadRecordParameter(referenceControlParameter, startRecord, endRecord, shortFileIndicator, odaRecordsCount));
                    if (first == last) {
                        break;
                    }

                    first += step;
                }
            }
        } else {
            // A TLV with null content counts as success with no records, unlike a misaligned
            // length, which fails.
            records = CollectionsKt.emptyList();
        }

        // records is stored on the shared data before the base onSuccess runs.
        data.records = records;
        super.onSuccess(tlv, session);
    }
}
