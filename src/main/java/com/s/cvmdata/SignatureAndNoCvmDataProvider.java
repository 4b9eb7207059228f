/*
 * Assembles SignatureAndNoCvmData from three sources. Card CVM settings give signature required,
 * both fallback permissions and CD-CVM performed (the fifth flag bit); the transaction qualifiers
 * give signature and consumer-device CVM support; terminal capabilities give no-CVM required.
 */
package com.s.cvmdata;

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.s.bits.ByteFlags;
import com.s.card.CvmSettings;
import com.s.flow.DataProvider;
import com.s.eb.Session;

public final class SignatureAndNoCvmDataProvider implements DataProvider {

	@Override
	public final Object provide(Session session) {
		CvmSettings dataObject = session.getProcessingData().i();
		TerminalTransactionQualifiers qualifiers = session.getProcessingData().k();
		// All seven parameters are booleans, so this argument order must match the constructor's,
		// because a swap would still compile.
		return new SignatureAndNoCvmData(dataObject.isSignatureRequired(),
				qualifiers.isSignatureSupported(),
				dataObject.isCvmFallbackToSignatureAllowed(),
				qualifiers.isConsumerDeviceCvmSupported(),
				dataObject.isCvmFallbackToNoCvmAllowed(),
				session.getConfig().getTerminalConfiguration().getCapabilities().isNoCvmRequired(),
				dataObject.flags.isSet(ByteFlags.Bit.FIFTH));
	}
}
