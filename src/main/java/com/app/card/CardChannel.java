/*
 * Card operations used by the payment flow: SELECT by AID or raw hex, the GET PROCESSING OPTIONS
 * variants, READ RECORD, GET and PUT DATA. A connector is set first, and the other calls go
 * through it. awaitConnection reports when the connector connects, and disconnect shuts it down.
 */
package com.app.card;

import com.talrolio.mpos.sdk.card.connectors.CardConnector;
import com.s.ab.ClearableResponse;
import com.s.t.BillingSession;

import org.jetbrains.annotations.NotNull;

public interface CardChannel {
	@NotNull
	com.app.select.SelectResponse select(@NotNull String aid);

	void setConnector(@NotNull CardConnector connector);

	@NotNull
	BillingSession dataGetProcessingOptions(int sfi, @NotNull byte[] command);

	@NotNull
	BillingSession resumeGetProcessingOptions(int sfi, @NotNull byte[] command);

	@NotNull
	BillingSession getProcessingOptions(@NotNull  byte[] command);

	@NotNull
	CardConnector getConnector();

	void disconnect();

	@NotNull
	com.app.readrecord.ReadRecordResult readRecordEntry(int sfi, int recordNumber);

	@NotNull
	com.app.readrecord.ReadRecordResult readRecord(int sfi, int recordNumber);

	@NotNull
	com.app.getdata.GetDataResponse getData();

	@NotNull
	com.app.hexselect.HexSelectResponse sendHex(@NotNull String command);

	@NotNull
	ClearableResponse putData(@NotNull byte[] command);

	/**
	 * The callback is notified when the connector reports an established connection.
	 */
	void awaitConnection(@NotNull ConnectionListener callback);
}
