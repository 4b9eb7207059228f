/*
 * Bridges Android NFC reader mode to NfcCardConnector. For each discovered tag, and only while the
 * connector is enabled, it stores and connects an IsoDep, starts the connection timer, then
 * notifies the connection callback.
 */
package com.talrolio.mpos.sdk.card.connectors;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.s.timing.Stopwatch;

public final class TagDiscoveryCallback implements NfcAdapter.ReaderCallback {
    public final NfcCardConnector reader;

    public TagDiscoveryCallback(NfcCardConnector reader) {
        this.reader = reader;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        try {
            if (reader.enabled && tag != null) {
                // IsoDep.get returns null for tags without ISO-DEP support, so connect would then
                // throw NullPointerException, which sneakyThrow passes on.
                reader.isoDep = IsoDep.get(tag);
                reader.isoDep.connect();
                reader.isoDep.isConnected();
                Stopwatch connectionTimer = reader.connectionTimer;
                // The timer starts only after connect succeeds, so a failed connect leaves it
                // unstarted and skips the callback.
                connectionTimer.start();
                CardConnector.OnConnectionEstablishedCallback connectionCallback = reader.connectionCallback;
                if (connectionCallback != null) {
                    connectionCallback.onConnectionSet();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
