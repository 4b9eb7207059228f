/*
 * Combines two Tlv validators into one. The first is the validator given to the public
 * constructor, and the second is a NonNullContentCheck that every Tlv must pass.
 */
package com.lorlatec.validation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.core.Validator;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagValidator implements Validator {
    /* Passes when the optional validator (if any) and the required validator both pass. */
    private final Validator<Tlv> optionalCheck;
    private final Validator<Tlv> requiredCheck;
    private final String tag;

    @Override
    public final boolean validate(Object command) {
        return check((Tlv) command);
    }

    public final boolean check(@NotNull Tlv tlv) {
        Validator<Tlv> optional = optionalCheck;
        // With no optional validator, the first component is true, so the result rests on the
        // required check alone.
        Pair pair = TuplesKt.to(optional != null ? optional.validate(tlv) : true, optionalCheck == null);
        // The required check runs even when the optional one has already failed, so both are
        // evaluated on every call.
        boolean requiredResult = requiredCheck.validate(tlv);
        tlv.getTag();
        pair.getFirst();
        pair.getSecond();
        return (Boolean) pair.getFirst() && requiredResult;
    }
    private TagValidator(@Nullable Validator<Tlv> optionalValidator, @NotNull Validator<Tlv> validator, @NotNull String tag) {
        this.optionalCheck = optionalValidator;
        this.requiredCheck = validator;
        this.tag = tag;
    }

    public TagValidator(Validator validator, String tag) {
        // The caller's validator becomes the optional check, and NonNullContentCheck becomes the
        // required one.
        this(validator, new NonNullContentCheck(), tag);
    }
}
