/*
 * Default CardChannel that turns each operation into a command object. Each command is built from
 * an APDU request, a response transformer and a StatusWordChecker. It runs on the current
 * connector, and the result is cast to the operation's response type. Every operation reads the
 * single connector field, so setConnector must come before any command, awaitConnection or
 * disconnect. Before that the field is null. awaitConnection enables the connector and registers a
 * self-removing callback, and disconnect disables the connector and clears the callback.
 */
package com.app.card;

import com.app.apdu.ApduRequestFactory;
import com.app.commands.ApduCommand;
import com.app.delegate.Delegating;
import com.s.t.BillingSession;
import com.s.ab.ClearableResponse;
import com.s.ad.ReadRecordApdu;
import com.app.readrecord.ReadRecordResult;
import com.app.readrecordparse.ReadRecordTransformer;
import com.app.status.StatusWordChecker;
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest;
import com.talrolio.mpos.sdk.card.apdu.base.ByteCommandData;
import com.talrolio.mpos.sdk.card.apdu.base.HexStringCommandData;
import com.talrolio.mpos.sdk.card.apdu.base.StringCommandData;
import com.talrolio.mpos.sdk.card.connectors.CardConnector;

import org.jetbrains.annotations.NotNull;

public final class DefaultCardChannel implements CardChannel {

	/**
	 * Null until setConnector runs; each command and lifecycle call uses it without a null check.
	 */
	private CardConnector connector;
	private final ApduRequestFactory requestFactory;

	private DefaultCardChannel(@NotNull ApduRequestFactory requestFactory) {
		this.requestFactory = requestFactory;
    }

	@Override
	public final void awaitConnection(@NotNull ConnectionListener callback) {
		CardConnector cardConnector = this.connector;
		// The connector is enabled before the callback is registered. The callback removes itself
		// on the first connection, so each awaitConnection call waits for one connection.
		cardConnector.setEnabled(true);
		cardConnector.setOnConnectionEstablishedCallback(new DefaultCardChannel$ConnectionCallback(cardConnector, this, callback));
	}

	@Override
	@NotNull
	public final com.app.select.SelectResponse select(@NotNull String aid) {
		// Sends SELECT by name with the AID text as data. The reply is parsed through a template
		// parser wrapped in Delegating, and the status word is checked.
		return (com.app.select.SelectResponse) new com.app.select.SelectCommand(ApduRequestFactory.createSelectRequest(new StringCommandData(aid)), 
				new com.app.selectparse.SelectTransformer(new Delegating<>(new com.app.selectparse.SelectTemplateParser(new com.app.selectparse.SelectEntryParser()))), 
				new StatusWordChecker()).execute(this.connector);
	}

	@Override
	@NotNull
	public final ClearableResponse putData(@NotNull byte[] data) {
		// P1 223 and P2 63 are 0xDF and 0x3F in hex. The given bytes are the data field, and the
		// request runs on the same connector through getConnector().
		return (ClearableResponse) new com.app.putdata.PutDataCommand(new ApduRequest<>(ApduCommand.PUT_DATA.header(223, 63), 
				new ByteCommandData(data), null, 4, null), new com.app.putdataparse.PutDataTransformer(), 
				new StatusWordChecker()).execute(getConnector());
	}

	@Override
	@NotNull
	public final com.app.getdata.GetDataResponse getData() {
		// GET DATA with P1 0xDF and P2 0x3D (223, 61) has no data field. GetDataTransformer turns
		// the reply into a GetDataResponse.
		return (com.app.getdata.GetDataResponse) new com.app.getdata.GetDataCommand(new ApduRequest<>(
				ApduCommand.GET_DATA.header(223, 61), null, 0, 2, null),
                new com.app.getdataparse.GetDataTransformer(),
                new StatusWordChecker()).execute(this.connector);
	}

    public DefaultCardChannel() {
        // The public constructor supplies a fresh ApduRequestFactory to the private one.
        this(new ApduRequestFactory());
    }

    @Override
    @NotNull
    public final CardConnector getConnector() {
        return this.connector;
    }

    @Override
    public final void setConnector(@NotNull CardConnector connector) {
        this.connector = connector;
    }

    @Override
    @NotNull
    public final BillingSession getProcessingOptions(@NotNull byte[] command) {
        // The header comes from GET_PROCESSING_OPTIONS with 0 and 3. The command bytes become the
        // data field, and GpoTransformer parses the reply into a BillingSession.
        return (BillingSession) ApduRequestFactory.createCommand(
        				ApduCommand.buildHeader(
        				        ApduCommand.GET_PROCESSING_OPTIONS, 0, 3), command)
                .execute(this.connector);
    }

    @Override
    @NotNull
    public final com.app.hexselect.HexSelectResponse sendHex(@NotNull  String command) {
        // Same path as select, but the string goes through HexStringCommandData and the reply
        // through the hex-select parsers.
        return (com.app.hexselect.HexSelectResponse) new com.app.hexselect.HexSelectCommand(ApduRequestFactory.createSelectRequest(new HexStringCommandData(command)),
                new com.app.hexselectparse.HexSelectTransformer(
                        new Delegating<>(
                                new com.app.hexselectparse.HexSelectTemplateParser(new com.app.hexselectparse.HexSelectEntryParser()))),
                new StatusWordChecker()).execute(this.connector);
    }

    @Override
    @NotNull
    public final ReadRecordResult readRecord(int sfi, int recordNumber) {
        // The SFI and record number go into the READ RECORD header as given; this method makes no
        // range check.
        final ApduRequest apduRequest = new ApduRequest<>(
        		ApduCommand.READ_RECORD.header(sfi, recordNumber),
		        null,
        		0, 2, null);

        final ReadRecordTransformer readRecordCommandTransformer = new ReadRecordTransformer();
        final StatusWordChecker statusWordChecker = new StatusWordChecker();

        return (ReadRecordResult) new ReadRecordApdu(
        		apduRequest,
                readRecordCommandTransformer, statusWordChecker
        ).execute(this.connector);
    }

	@Override
	@NotNull
	public final ReadRecordResult readRecordEntry(int sfi, int recordNumber) {
		// Builds the same request, transformer and checker as readRecord, so both send an
		// identical command for the same arguments.
		final ApduRequest apduRequest = new ApduRequest<>(
				ApduCommand.READ_RECORD.header(sfi, recordNumber),
				null,
				0, 2, null);

		final ReadRecordTransformer readRecordCommandTransformer = new ReadRecordTransformer();
		final StatusWordChecker statusWordChecker = new StatusWordChecker();

		return (ReadRecordResult) new ReadRecordApdu(
				apduRequest,
				readRecordCommandTransformer, statusWordChecker
		).execute(this.connector);
	}

    @Override
    @NotNull
    public final BillingSession dataGetProcessingOptions(int sfi, @NotNull byte[] command) {
        // Unlike getProcessingOptions, the SFI goes into the header with a fixed 2. The reply is
        // parsed by the same GpoTransformer path.
        return (BillingSession) ApduRequestFactory.createCommand(
        				ApduCommand.buildHeader(
                        ApduCommand.DATA_GET_PROCESSING_OPTIONS, sfi, 2), command)
                .execute(this.connector);
    }

	@Override
	@NotNull
	public final BillingSession resumeGetProcessingOptions(int sfi, @NotNull byte[]  command) {
		// Differs from dataGetProcessingOptions only in using the RESUME_GET_PROCESSING_OPTIONS
		// command code.
		return (BillingSession) ApduRequestFactory.createCommand(
						ApduCommand.buildHeader(
						ApduCommand.RESUME_GET_PROCESSING_OPTIONS, sfi, 2), command)
				.execute(this.connector);
	}

	@Override
	public final void disconnect() {
		CardConnector cardConnector = this.connector;
		// Clearing the callback drops any awaitConnection callback that has not fired yet.
		cardConnector.setEnabled(false);
		cardConnector.setOnConnectionEstablishedCallback(null);
	}
}
