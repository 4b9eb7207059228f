/*
 * Runs one APDU round trip. The subclass supplies an empty response, the connector sends the
 * stored request, and the validator checks the raw bytes. The ApduResult converter then fills the
 * response with content or an error. A null raw response, which NfcCardConnector returns when
 * disabled or without a tag, becomes an error via toError(null).
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.connectors.CardConnector;
import com.s.q.ApduResult;
import com.s.payload.Validator;

@SuppressWarnings("unchecked")
public abstract class ApduExchange {
    private final ApduRequest<Object> request;
    private final ApduResult<Object, ApduError> result;
    private final Validator<byte[]> validator;

    public abstract Object createResponse();

    public ApduExchange(ApduRequest request, ApduResult result, Validator validator) {
        this.request = request;
        this.result = result;
        this.validator = validator;
    }

    public final Object exchange(CardConnector connector) {
        // createResponse must return an ApduResponse, or this cast throws ClassCastException.
        ApduResponse response = (ApduResponse) createResponse();
        ApduResponse rawResponse = connector.execute(request);
        if (rawResponse != null) {
            if (((Validator) validator).isValid(rawResponse.getContent())) {
                response.setContent(result.toContent((byte[]) rawResponse.getContent()));
            } else {
                response.setError(result.toError((byte[]) rawResponse.getContent()));
            }
        } else {
            response.setError(result.toError(null));
        }
        response.isSuccessful();
        return response;
    }
}
