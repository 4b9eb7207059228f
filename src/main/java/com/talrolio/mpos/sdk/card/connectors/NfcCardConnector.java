/*
 * Sends APDUs to a card over Android's IsoDep, gated by an enabled flag. TagDiscoveryCallback sets
 * the public isoDep field and starts connectionTimer when a tag is found. execute then transceives
 * bytes and times each exchange, and returns null when there is no IsoDep or the connector is off.
 * Disabling closes the connection and stops the connection timer; enabling resets both timers.
 */
package com.talrolio.mpos.sdk.card.connectors;

import android.nfc.tech.IsoDep;

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest;
import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.base.ByteArrayApduResponse;
import com.s.timing.DefaultStopwatch;

public final class NfcCardConnector implements CardConnector {
    public OnConnectionEstablishedCallback connectionCallback;
    public boolean enabled;
    public IsoDep isoDep;
    public final DefaultStopwatch connectionTimer = new DefaultStopwatch();
    public final DefaultStopwatch executionTimer = new DefaultStopwatch();

    @Override
    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    public final long getConnectionTime() {
        return connectionTimer.getElapsed();
    }

    @Override
    public final long getExecutionTime() {
        return executionTimer.getElapsed();
    }

    @Override
    public final void setOnConnectionEstablishedCallback(OnConnectionEstablishedCallback callback) {
        connectionCallback = callback;
    }

    @Override
    public final ApduResponse execute(ApduRequest request) {
        try {
            if (isoDep != null && enabled) {
                executionTimer.start();
                ApduResponse response = new ByteArrayApduResponse(isoDep.transceive(request.toByteArray()), null, 2, null);
                executionTimer.stop();
                // Checked again after transceive: if setEnabled(false) ran meanwhile, the response
                // is dropped and null is returned.
                if (enabled) {
                    return response;
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Passes on IOException or TagLostException from transceive without wrapping, though
            // the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void setEnabled(boolean value) {
        try {
            enabled = value;
            if (value) {
                connectionTimer.reset();
                executionTimer.reset();
            } else {
                // isoDep is still null if no tag was ever discovered.
                if (isoDep != null) {
                    if (isoDep.isConnected()) {
                        isoDep.close();
                    }
                }
                connectionTimer.stop();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
