/*
 * Pipeline step that marks the terminal transaction qualifiers as requiring an online cryptogram
 * when the session's TlvData reports complete, then always proceeds.
 */
package com.s.checks;

import com.s.context.TlvData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class OnlineCryptogramHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		TlvData tlvData = (TlvData) session.getData();

		if (tlvData.complete) {
			// Only the true case is written; when complete is false, the existing qualifier value
			// is left as it was.
			session.getProcessingData().k().setOnlineCryptogramRequired(true);
			session.getProcessingData().k();
		}

		session.proceed();
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}
}
