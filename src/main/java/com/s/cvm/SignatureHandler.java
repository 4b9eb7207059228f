/*
 * Pipeline step that settles cardholder verification by signature. When CvmData says signature is
 * both required and supported, it stores a SIGNATURE outcome in ProcessingData and finishes the
 * session; otherwise the session proceeds to the next handler.
 */
package com.s.cvm;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.s.cardholder.CvmData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class SignatureHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		CvmData burden = (CvmData) session.getData();
		// If signature is required but not supported, the session proceeds instead of finishing.
		if (burden.signatureRequired && burden.signatureSupported) {
			session.getProcessingData()
					.f = new OutcomeParameters(null, null, CardholderVerificationMethod.SIGNATURE, null, null, null, null,
					null, null, null, 0L, null, 4091, null);
			session.finish();
		} else {
			session.proceed();
		}
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}
}
