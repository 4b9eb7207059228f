package devices;

import java.io.IOException;

/**
 * Stand-in for the ESC/POS printing library's device connection (the library is not served by
 * Maven Central): one receipt printer reached over TCP, Bluetooth or USB. Written from the app's
 * callers; see printing.PrintTask.
 */
public abstract class PrinterInfo {
    public abstract void connect() throws IOException;

    public abstract void write(byte[] bytes) throws IOException;

    public abstract void disconnect();
}
