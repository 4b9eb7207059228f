/*
 * Builds a new TerminalActionAnalysisData on each call by reading three objects from the session's
 * processing data, through m(), j() and i(). It maps their flags and indicator bits onto the
 * fourteen constructor arguments, and nothing is cached between calls.
 */
package com.sdk.analysisdata;

import com.sdk.card.VerificationResults;
import com.sdk.cryptogram.CryptogramInfo;
import com.sdk.indicators.IndicatorByte;
import com.s.eb.Session;
import com.sdk.pipeline.SessionDataProvider;
import com.sdk.reading.ReaderState;

import org.jetbrains.annotations.NotNull;

public final class TerminalActionAnalysisDataProvider implements SessionDataProvider<TerminalActionAnalysisData> {
    @Override
    public final TerminalActionAnalysisData provide(@NotNull Session session) {
        CryptogramInfo emvTerminalData = session.processingData().m();
        VerificationResults emvCardData = session.processingData().j();
        ReaderState emvReadData = session.processingData().i();
        // Arguments follow the constructor's parameter order. Bits are read from three different
        // indicator bytes (options, applicationIndicators and dataIndicators), so one bit name
        // such as SIXTH feeds a different flag depending on which byte it comes from.
        TerminalActionAnalysisData eventData = new TerminalActionAnalysisData(emvTerminalData.aac, emvReadData.pidLimitReached(), emvCardData.offlineDataAuthenticationNotPerformed(), emvCardData.cdaFailed(), emvTerminalData.tc, emvReadData.options.isSet(IndicatorByte.Bit.SIXTH), emvReadData.options.isSet(IndicatorByte.Bit.SEVENTH), emvCardData.applicationIndicators.isSet(IndicatorByte.Bit.FIFTH), emvCardData.onTerminalExceptionFile(), emvCardData.dataIndicators.isSet(IndicatorByte.Bit.SIXTH), emvCardData.applicationIndicators.isSet(IndicatorByte.Bit.SEVENTH), emvReadData.options.isSet(IndicatorByte.Bit.THIRD), emvReadData.options.isSet(IndicatorByte.Bit.FOURTH), emvCardData.applicationIndicators.isSet(IndicatorByte.Bit.SIXTH));
        return eventData;
    }
}
