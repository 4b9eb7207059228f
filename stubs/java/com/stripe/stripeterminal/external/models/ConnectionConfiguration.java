// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/**
 * How to connect a discovered reader: the location it is registered at, one class per kind of
 * reader. The stand-in's readers never drop on their own, so autoReconnectOnUnexpectedDisconnect
 * is taken and not used.
 */
public abstract class ConnectionConfiguration {
    private final String locationId;

    ConnectionConfiguration(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public static final class TapToPayConnectionConfiguration extends ConnectionConfiguration {
        public TapToPayConnectionConfiguration(String locationId, boolean autoReconnectOnUnexpectedDisconnect) {
            super(locationId);
        }
    }

    public static final class BluetoothConnectionConfiguration extends ConnectionConfiguration {
        public BluetoothConnectionConfiguration(String locationId, boolean autoReconnectOnUnexpectedDisconnect) {
            super(locationId);
        }
    }

    public static final class UsbConnectionConfiguration extends ConnectionConfiguration {
        public UsbConnectionConfiguration(String locationId, boolean autoReconnectOnUnexpectedDisconnect) {
            super(locationId);
        }
    }
}
