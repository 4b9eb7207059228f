/*
 * Decodes a usage control value into boolean flags. It reads every bit of byte 0 and the bits
 * named EIGHTH and SEVENTH of byte 1. The raw content comes from a TLV, or is null when no TLV is
 * given. It is passed to BinaryPayload together with the value 2. Each flag is then read from the
 * ByteFlags entry that getByteInfoList holds for the matching byte.
 */
package com.lorlatec.usagecontrol;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.du.BinaryPayload;
import com.lorlatec.verification.ByteFlags;

import org.jetbrains.annotations.Nullable;

public final class ApplicationUsageControl extends BinaryPayload {




    private ApplicationUsageControl(@Nullable byte[] content) {


        // The superclass constructor runs first. The field initializers run right after it, before
        // the reads below, so terminalIndex is already 1 when the secondary flags are read.
        super(content, 2);
        ByteFlags.Bit eighthBit = ByteFlags.Bit.EIGHTH;
        // Each primary flag reflects one named bit of byte 0. For example, a byte 0 with only the
        // bit named EIGHTH set makes eighthFlag true and the other seven primary flags false.
        this.eighthFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(eighthBit);

        ByteFlags.Bit seventhBit = ByteFlags.Bit.SEVENTH;
        this.seventhFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(seventhBit);

        this.sixthFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.SIXTH);

        this.fifthFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.FIFTH);

        this.fourthFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.FOURTH);

        this.thirdFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.THIRD);

        this.secondFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.SECOND);

        this.firstFlag = ((ByteFlags) this.getByteInfoList().get(this.infoIndex)).isSet(ByteFlags.Bit.FIRST);

        // The secondary flags read byte 1 and reuse the EIGHTH and SEVENTH bit names fetched
        // above.
        this.secondaryEighthFlag = ((ByteFlags) this.getByteInfoList().get(this.terminalIndex)).isSet(eighthBit);

        this.secondarySeventhFlag = ((ByteFlags) this.getByteInfoList().get(this.terminalIndex)).isSet(seventhBit);
    }


    /**
     * This field is never assigned, so it keeps Java's default of 0 and every primary flag reads
     * byte 0.
     */
    private int infoIndex;

    private final int terminalIndex = 1;

    private final boolean eighthFlag;

    private final boolean seventhFlag;

    public final boolean sixthFlag;

    public final boolean fifthFlag;

    public final boolean fourthFlag;

    public final boolean thirdFlag;

    private final boolean secondFlag;

    public final boolean firstFlag;

    public final boolean secondaryEighthFlag;

    public final boolean secondarySeventhFlag;

    /**
     * A null Tlv is turned into null content here instead of throwing.
     */
    public ApplicationUsageControl(@Nullable Tlv tlv) {
        this(tlv != null ? tlv.getContent() : null);
    }
}
