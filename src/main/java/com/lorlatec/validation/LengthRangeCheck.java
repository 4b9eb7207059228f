/*
 * A validator that accepts a Tlv when its length lies inside a given range.
 */
package com.lorlatec.validation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.core.Validator;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class LengthRangeCheck implements Validator {
    /* check tlv length is within range */
    final private IntRange lengthRange;

    @Override
    public final boolean validate(Object command) {
        Tlv tlv = (Tlv) command;
        // IntRange bounds are inclusive: with 1..4, a length of 4 passes and a length of 5 fails.
        return lengthRange.contains(tlv.getLength());
    }
    public LengthRangeCheck(@NotNull IntRange lengthRange) {
        this.lengthRange = lengthRange;
    }


}
