/*
 * Pipeline step that ends cardholder verification with NO_CVM when fallback to no CVM is allowed
 * and no CVM is required, finishing the session; in every other case it calls fallback rather than
 * proceed.
 */
package com.s.nocvm;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.s.cvmdata.SignatureAndNoCvmData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class NoCvmHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		SignatureAndNoCvmData burden = (SignatureAndNoCvmData) session.getData();

		// Both flags must be true; for example, fallback allowed with isNoCvmRequired false still
		// leads to fallback.
		if (burden.isCvmFallbackToNoCvmAllowed && burden.isNoCvmRequired) {
			session.getProcessingData().f = new OutcomeParameters(null, null, CardholderVerificationMethod.NO_CVM, null, null, null, null,
					null, null, null, 0L, null, 4091, null);
			session.finish();
		} else {
			session.fallback();
		}
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}
}
