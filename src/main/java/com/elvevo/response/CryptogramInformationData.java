/*
 * Decodes a single byte of cryptogram information data into bit flags. It reads bits five to eight
 * and combines the top two bits into four mutually exclusive cases, three of which are public.
 */
package com.elvevo.response;

import com.elvevo.bytes.ByteInfoContainer;
import com.elvevo.values.ByteInfo;

import org.jetbrains.annotations.Nullable;

public final class CryptogramInformationData extends ByteInfoContainer {
    private final ByteInfo byteInfo;
    private final boolean fifthFlag;
    private final boolean sixthFlag;
    private final boolean seventhFlag;
    private final boolean eighthFlag;
    private final boolean seventhAndEighth;
    public final boolean eighthOnly;
    public final boolean seventhOnly;
    public final boolean neither;
    private final boolean noFifthOrSixth;

    public CryptogramInformationData(@Nullable byte[] cryptogramInfoFileField) {
        // The container is asked for exactly one byte, and only the first byte-info entry is read
        // afterwards.
        super(cryptogramInfoFileField, 1);
        this.byteInfo = (ByteInfo)this.getByteInfoList().get(0);
        this.fifthFlag = this.byteInfo.isSet(ByteInfo.Bit.FIFTH);
        this.sixthFlag = this.byteInfo.isSet(ByteInfo.Bit.SIXTH);
        this.seventhFlag = this.byteInfo.isSet(ByteInfo.Bit.SEVENTH);
        this.eighthFlag = this.byteInfo.isSet(ByteInfo.Bit.EIGHTH);

        // Exactly one of the four seventh/eighth cases is true; for example, bit 8 set and bit 7
        // clear gives eighthOnly.
        seventhAndEighth = seventhFlag && eighthFlag;
        eighthOnly = !seventhFlag && eighthFlag;
        seventhOnly = seventhFlag && !eighthFlag;
        neither = !seventhFlag && !eighthFlag;
        noFifthOrSixth = !fifthFlag && !sixthFlag;

    }
}
