/*
 * Evaluator whose validator is fixed at construction and wrapped, with the step's identifier, into
 * a new TlvValidator on every getValidator call.
 */
package com.sdk.evaluation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.sdk.validation.Validator;
import com.sdk.validators.RangeTagValidator;
import com.sdk.validators.TlvValidator;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TlvEvaluatorStep<InputData> extends Evaluator<InputData> {
    private final Validator<Tlv> validator;

    // Bit 1 of defaults drops the tag range, bit 2 derives the validator from the range.
    public TlvEvaluatorStep(IntRange tagRange, Validator validator, int defaults) {
        // Example: defaults 2 with a range gives a RangeTagValidator over that range, defaults 3
        // gives null, and any value without bit 2 keeps the given validator.
        this((defaults & 2) != 0
                ? ((defaults & 1) != 0 ? null : tagRange) != null
                        ? new RangeTagValidator((defaults & 1) != 0 ? null : tagRange)
                        : null
                : validator);
    }

    private TlvEvaluatorStep(@Nullable Validator<Tlv> validator) {
        this.validator = validator;
    }

    @Override
    @NotNull
    public final Validator<Tlv> getValidator() {
        return new TlvValidator(validator, getIdentifier());
    }
}
