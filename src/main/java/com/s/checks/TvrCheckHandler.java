/*
 * Pipeline gate that falls back unless the session's TlvData carries a TVR with content, and
 * otherwise lets the session proceed.
 */
package com.s.checks;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.context.TlvData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.Pipeline;

import org.jetbrains.annotations.NotNull;

public final class TvrCheckHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		Tlv tvrTlv = ((TlvData) session.getData()).tvr;
		// A missing tvr Tlv and a tvr whose getContent() returns null both lead to fallback.
		if ((tvrTlv != null ? tvrTlv.getContent() : null) == null) {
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
