/*
 * Static helpers that build card requests. createCommand pairs a header and raw bytes with a
 * GpoTransformer and StatusWordChecker in a GpoCommand. createSelectRequest wraps an AID in a
 * SELECT request.
 */
package com.app.apdu;

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest;
import com.talrolio.mpos.sdk.card.apdu.base.ByteCommandData;
import com.talrolio.mpos.sdk.card.apdu.base.RequestData;
import com.talrolio.mpos.sdk.card.apdu.base.RequestHeader;
import com.app.gpo.GpoCommand;
import com.app.gpoparse.GpoTransformer;

public final class ApduRequestFactory {
    public static GpoCommand createCommand(RequestHeader header, byte[] gpoData) {
        return new GpoCommand(new ApduRequest<>(
        		header, new ByteCommandData(gpoData), 0),
                new GpoTransformer(), new com.app.status.StatusWordChecker());
    }

    public static ApduRequest<String> createSelectRequest(RequestData<String> aid){
        // Under ISO 7816-4, P1 0x04 selects by DF name (the AID) and P2 0x00 asks for the first or
        // only occurrence.
        return new ApduRequest<>(com.app.commands.ApduCommand.SELECT.header(0x04, 0x00), aid, 0);
    }
}
