/*
 * A validator that accepts a Tlv whose length is a positive multiple of four.
 */
package com.lorlatec.validation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.core.Validator;

public final class Tlv4ByteAlignedCheck implements Validator {

    private final int alignment;

    @Override
    public final boolean validate(Object command) {
        int length = ((Tlv) command).getLength();
        // Zero is rejected even though 0 % 4 is 0. A length of 8 passes and 6 fails.
        return length > 0 && length % alignment == 0;
    }

    public Tlv4ByteAlignedCheck() {
        this.alignment = 4;
    }
}
