/*
 * A validator that passes any Tlv whose content is non-null, regardless of its tag or length.
 */
package com.lorlatec.validation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.core.Validator;

public final class NonNullContentCheck implements Validator {
    /* check tlv.content is not null */
    @Override
    public final boolean validate(Object command) {
        return (((Tlv) command).getContent() != null);
    }
}
