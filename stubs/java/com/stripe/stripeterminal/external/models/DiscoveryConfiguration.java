// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/**
 * Where to look for readers. Tap to Pay always finds this phone; Bluetooth and USB find a
 * simulated reader only when isSimulated is set, as this host has no reader device attached.
 * The timeout is taken and not used: each discovery reports once and ends.
 */
public abstract class DiscoveryConfiguration {
    private final boolean simulated;

    DiscoveryConfiguration(boolean simulated) {
        this.simulated = simulated;
    }

    public boolean isSimulated() {
        return simulated;
    }

    public static final class TapToPayDiscoveryConfiguration extends DiscoveryConfiguration {
        public TapToPayDiscoveryConfiguration(boolean isSimulated) {
            super(isSimulated);
        }
    }

    public static final class BluetoothDiscoveryConfiguration extends DiscoveryConfiguration {
        public BluetoothDiscoveryConfiguration(int timeout, boolean isSimulated) {
            super(isSimulated);
        }
    }

    public static final class UsbDiscoveryConfiguration extends DiscoveryConfiguration {
        public UsbDiscoveryConfiguration(int timeout, boolean isSimulated) {
            super(isSimulated);
        }
    }
}
