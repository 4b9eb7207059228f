/*
 * Pipeline step that clears three flags on the session's shared ProcessingData and always lets the
 * session proceed.
 */
package com.s.checks;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class FlagResetHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		ProcessingData processingData = session.getProcessingData();
		// K, L and M are reset before proceed, so the handlers that run next read them as false.
		processingData.K = false;
		processingData.L = false;
		processingData.M = false;
		session.proceed();
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}
}
