/*
 * Pipeline gate that falls back when the session's TlvData has no template and proceeds otherwise.
 */
package com.s.checks;

import com.s.context.TlvData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class TemplateCheckHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		TlvData burden = (TlvData) session.getData();
		// Only a null template routes to fallback; any non-null template lets the session proceed.
		if (burden.template == null) {
			session.fallback();
		} else {
			session.proceed();
		}
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}
}
