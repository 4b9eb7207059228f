/*
 * Validates each optional field listed by ProtocolHelper against the session's TLV data and copies
 * the content of each field that passes into the matching DataElement, then proceeds. A field with
 * no TLV is checked as an empty TLV, so a rule that accepts empty content still overwrites the
 * element's value.
 */
package com.s.ci;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.sdk.dataelement.DataElement;
import com.sdk.flow.StepListener;
import com.sdk.optionaldata.OptionalDetail;
import com.sdk.optionaldata.ProtocolHelper;
import com.sdk.validation.TlvValidator;
import com.sdk.validation.ValidationRule;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class OptionalCheckStep implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        for (OptionalDetail filed : ProtocolHelper.optionalDetails) {
            Tlv response = session.getProcessingData().d(filed.fieldCode);
            // an absent tag is validated as an empty TLV
            Tlv data = response != null ? response : new Tlv(filed.fieldCode, null, 0, 0, 14, null);
            TlvValidator filedValidation = new TlvValidator(new ValidationRule(filed.name), "OptionalCheckStep");
            // Only validated content is written back, and a field code with no matching
            // DataElement is skipped without error.
            if (filedValidation.validate(data)) {
                DataElement field6 = session.getProcessingData().g().find(filed.fieldCode);
                if (field6 != null) {
                    field6.value = data.getContent();
                }
            }
        }
        session.proceed();
    }

    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
