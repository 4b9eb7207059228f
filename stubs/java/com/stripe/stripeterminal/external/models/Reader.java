// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/** A card reader found by discovery. */
public final class Reader {
    private final DeviceType deviceType;
    private final String serialNumber;
    private final boolean simulated;

    public Reader(DeviceType deviceType, String serialNumber, boolean simulated) {
        this.deviceType = deviceType;
        this.serialNumber = serialNumber;
        this.simulated = simulated;
    }

    /**
     * Only the device type has a getter here; the SDK's Reader also exposes the serial number.
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return deviceType + " " + serialNumber + (simulated ? " (simulated)" : "");
    }
}
