/*
 * Groups three separate jobs in one class. The first is static PBKDF2 hashing helpers, where each
 * hash carries its own salt. The second is a printer that sends receipt text to network, USB or
 * Bluetooth printers through PrintTask. The third is a Stripe ConnectionTokenCallback that reports
 * to an ActivityHolder. The constructor used decides the role, and the other role's fields stay
 * null. The printing methods cast context to Context, and they ask for BLUETOOTH_CONNECT only when
 * a launcher was given.
 */
package app.pos;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Base64;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.talbeza.cafePOS.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import app.callbacks.ActivityHolder;
import app.orders.PrinterDialogListener;
import devices.BluetoothPrinterConnection;
import devices.PrinterInfo;
import devices.TcpPrinterConnection;
import printing.PrintRequest;
import printing.PrintTask;
import usb.UsbPrinterConnection;

/**
 * Shared class of several roles (the crypto helpers, the Stripe connection-token callback and
 * the receipt printer); each role keeps to its own section.
 */
public final class ConnectionTokenCallback2 implements ConnectionTokenCallback {

    // ---- crypto role (owner: login) ----------------------------------------------------------
    /*
     * The key and salt sources of the original ({@code encodingKey()}, {@code getKey()}, {@code getSalt()},
     * {@code generateSalt()}) are not in this tree and are not decoded or guessed. Each hash here is a PBKDF2 hash
     * (HmacSHA256, 10000 rounds, 256 bits, JDK only) that carries its own salt, written as
     * {@code pbkdf2$<salt>$<hash>} (salt and hash in standard Base64 of the bytes; the salt string's UTF-8 bytes are the
     * PBKDF2 salt). So {@code matches(plain, hashWith(plain, anySalt))} is true for any salt, and the salts only need to
     * be random: {@code generateSalt()} and {@code getSalt()} give a fresh random salt for each hash; {@code getKey()} and
     * {@code encodingKey()} give one random key made when the app process first asks for it and kept for its life.
     * {@code encrypt}, {@code encode} and {@code hashWith} are the one hash under the names the callers use;
     * {@code matches} and {@code checkHash} its check.
     */

    private static final int ROUNDS = 10000;
    /**
     * A single SecureRandom feeds every salt and the process key.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Stays null until getKey first runs, and is then kept for the rest of the process.
     */
    private static String appKey;

    /** A new random salt: 16 random bytes in Base64. */
    public static String generateSalt() {
        // Sixteen bytes encode to 24 Base64 characters. NO_WRAP keeps them on one line, and the
        // Base64 alphabet has no '$', so the salt cannot break the three-part hash text.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /**
     * Returns a new salt on every call rather than a stored one.
     */
    public static String getSalt() {
        return generateSalt();
    }

    /**
     * The method is synchronized, so two first callers cannot each create and see different keys.
     * The key exists only in memory, so a new process gets a new one.
     */
    public static synchronized String getKey() {
        if (appKey == null) {
            appKey = generateSalt();
        }
        return appKey;
    }

    public static String encodingKey() {
        return getKey();
    }

    /** Hashes value with the given salt; the result is "pbkdf2$salt$hash". */
    public static String hashWith(String value, String salt) {
        // The salt must not contain '$', because matches splits on it and requires exactly three
        // parts.
        return "pbkdf2$" + salt + "$" + Base64.encodeToString(pbkdf2(value, salt), Base64.NO_WRAP);
    }

    public static String encrypt(String value, String salt) {
        return hashWith(value, salt);
    }

    /**
     * Like encrypt, this gives the one-way hashWith result with the second argument as the salt.
     * Nothing in this class reverses it.
     */
    public static String encode(String value, String key) {
        return hashWith(value, key);
    }

    /** True when hash is a hash of plain made by hashWith (with any salt). */
    public static boolean matches(String plain, String hash) {
        if (plain == null || hash == null) {
            return false;
        }
        // trim tolerates surrounding whitespace, such as a stored hash with a trailing newline.
        // After the split, parts[1] is the salt and parts[2] the hash.
        String[] parts = hash.trim().split("\\$");
        if (parts.length != 3 || !parts[0].equals("pbkdf2")) {
            return false;
        }
        byte[] expected;
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which counts as a
            // mismatch rather than an error.
            expected = Base64.decode(parts[2], Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // The hash is recomputed from plain with the stored salt and compared byte for byte.
        // Arrays of different lengths are never equal.
        return MessageDigest.isEqual(expected, pbkdf2(plain, parts[1]));
    }

    public static boolean checkHash(String plain, String hash) {
        return matches(plain, hash);
    }

    private static byte[] pbkdf2(String value, String salt) {
        try {
            // A 256-bit key length gives 32 bytes, which become 44 Base64 characters in the stored
            // text.
            KeySpec spec = new PBEKeySpec(value.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ROUNDS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            // Any failure, including a null value in hashWith, surfaces as an unchecked
            // IllegalStateException. matches guards against nulls before it gets here.
            throw new IllegalStateException(e);
        }
    }

    // ---- end of crypto role -------------------------------------------------------------------

    // ---- Printer role (owner: printers) ------------------------------------------------------
    // Prints receipt markup (see app.receipt.SyncContext.buildReceipt) to the printers of the
    // printers table: type 1 rows by host and port, type 2 (USB) rows by device name and serial,
    // type 3 (Bluetooth) rows by address. Callers also name this class PrinterManager.

    public Object context;
    /**
     * The receipt is sent whole to each printer. launcher may be null, which skips the Bluetooth
     * permission request.
     */
    public String receipt;
    public ActivityResultLauncher launcher;

    public ConnectionTokenCallback2(Context context, String receipt) {
        this.context = context;
        this.receipt = receipt;
    }

    /**
     * The launcher asks for the Bluetooth permission; its callback prints again once granted.
     */
    public ConnectionTokenCallback2(ActivityResultLauncher launcher, Context context, String receipt) {
        this(context, receipt);
        this.launcher = launcher;
    }

    /**
     * One job for the given printer; a receipt built for wide paper (its separator is 47 dashes)
     * gets 48 columns, any other 32.
     */
    public PrintRequest buildRequest(PrinterInfo printer) {
        // The test is contains, so any receipt holding a run of 47 dashes counts as wide,
        // including a longer line of dashes.
        int columns = receipt.contains("-----------------------------------------------") ? 48 : 32;
        return new PrintRequest(printer, columns, receipt);
    }

    public void print(PrinterInfo printer) {
        // Every printing route ends here, with one new PrintTask and PrintFinishedLogger for each
        // call.
        new PrintTask((Context) context, new PrintFinishedLogger(0), 0).execute(buildRequest(printer));
    }

    // Network printer (type 1)
    public void printNetwork(String host, int port) {
        print(new TcpPrinterConnection(host, port));
    }

    public void printToNetwork(String host, int port) {
        printNetwork(host, port);
    }

    /**
     * printToNetwork and startWithAmount both forward to printNetwork with the same host and port.
     */
    public void startWithAmount(String host, int port) {
        printNetwork(host, port);
    }

    // USB printer (type 2): the device whose name matches, else the one with the saved serial
    public void printToDevice(String deviceName, String serial) {
        // Returns without printing when the USB service is missing or no attached device matches.
        UsbManager manager = (UsbManager) ((Context) context).getSystemService(Context.USB_SERVICE);
        if (manager == null) return;
        UsbDevice found = null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            // A device-name match wins at once and ends the scan. A serial match is taken only
            // from devices the app already has permission for, and a later one replaces an earlier
            // one. For example, with two permitted devices of that serial, the last one listed is
            // used.
            if (device.getDeviceName().equals(deviceName)) {
                found = device;
                break;
            }
            if (serial != null && manager.hasPermission(device) && serial.equals(device.getSerialNumber())) found = device;
        }
        if (found != null) print(new UsbPrinterConnection(manager, found));
    }

    /**
     * printBluetooth and startWithValues both take the USB lookup path.
     */
    public void printBluetooth(String deviceName, String serial) {
        printToDevice(deviceName, serial);
    }

    public void startWithValues(String deviceName, String serial) {
        printToDevice(deviceName, serial);
    }

    // Bluetooth printer (type 3); without the connect permission the launcher asks for it first
    public void printToAddress(String address) {
        // The request returns without printing, so the launcher's callback must start the print
        // again.
        if (needsBluetoothPermission()) {
            launcher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            return;
        }
        BluetoothAdapter adapter = bluetoothAdapter();
        // getRemoteDevice throws IllegalArgumentException for an address that is not valid. A
        // device without an adapter prints nothing.
        if (adapter != null) print(new BluetoothPrinterConnection(adapter.getRemoteDevice(address)));
    }

    /**
     * printUsb and startSession both take the Bluetooth address path.
     */
    public void printUsb(String address) {
        printToAddress(address);
    }

    public void startSession(String address) {
        printToAddress(address);
    }

    /**
     * "Select USB printer": lists the attached USB devices; the pick asks for the USB permission
     * and the copy is printed once it is granted (PrinterDialogListener, UsbPermissionReceiver).
     */
    public void printToSystem() {
        Context ctx = (Context) context;
        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        // A missing USB service is treated like an empty device list, which leads to the
        // no-devices dialog.
        ArrayList<UsbDevice> devices = manager == null ? new ArrayList<>() : new ArrayList<>(manager.getDeviceList().values());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // Shows the product name when the device reports one, otherwise the system's device
            // path name.
            names[i] = devices.get(i).getProductName() != null ? devices.get(i).getProductName() : devices.get(i).getDeviceName();
        }
        if (names.length == 0) {
            new MaterialAlertDialogBuilder(ctx).setTitle(ctx.getString(R.string.usb_connection_error)).setMessage(ctx.getString(R.string.no_usb_devices_found)).show();
            return;
        }
        new MaterialAlertDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.select_usb_printer))
                .setItems(names, new PrinterDialogListener(this, devices.toArray(new UsbDevice[0]), manager, 3))
                .setNegativeButton(ctx.getString(R.string.cancel), null)
                .show();
    }

    /**
     * "Select new Bluetooth printer": lists the paired devices and prints to the one picked.
     */
    public void printWithPicker() {
        if (needsBluetoothPermission()) {
            launcher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            return;
        }
        Context ctx = (Context) context;
        BluetoothAdapter adapter = bluetoothAdapter();
        // A null set and an empty set both show the select-printer message.
        Set<BluetoothDevice> paired = adapter == null ? null : adapter.getBondedDevices();
        if (paired == null || paired.isEmpty()) {
            new MaterialAlertDialogBuilder(ctx).setMessage(ctx.getString(R.string.pls_select_bluetooth_printer)).show();
            return;
        }
        // The array is taken once, so the click lambda indexes devices in the same order as names.
        BluetoothDevice[] devices = paired.toArray(new BluetoothDevice[0]);
        String[] names = new String[devices.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices[i].getName() != null ? devices[i].getName() : devices[i].getAddress();
        }
        new MaterialAlertDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.choose_printer))
                .setItems(names, (dialog, which) -> print(new BluetoothPrinterConnection(devices[which])))
                .setNegativeButton(ctx.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Sends the receipt to a USB device whose permission was just granted.
     */
    public void printUsbDevice(UsbDevice device) {
        // Called after the USB permission was granted. Nothing here checks permission or searches
        // for the device again.
        print(new UsbPrinterConnection((UsbManager) ((Context) context).getSystemService(Context.USB_SERVICE), device));
    }

    private boolean needsBluetoothPermission() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S). Below that, or with
        // no launcher, this returns false and printing goes ahead.
        return launcher != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission((Context) context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
    }

    private BluetoothAdapter bluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) ((Context) context).getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    // ---- end of printer role -----------------------------------------------------------------

    // ---- Stripe ConnectionTokenCallback role (owner: home) -------------------------------------
    // A connection token asked for by the app itself (HomeActionRunnable 1, TaskRunnable 6) after
    // the credentials changed; its outcome goes on to the holder, as the terminal's
    // initialization does. A failed request lets a later validation ask again.

    public TerminalManager manager;
    /**
     * holder may be null, and the result is then dropped.
     */
    public ActivityHolder holder;

    public ConnectionTokenCallback2(TerminalManager manager, ActivityHolder holder) {
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public void onSuccess(String token) {
        if (holder != null) {
            holder.onInitResult(true);
        }
    }

    @Override
    public void onFailure(ConnectionTokenException e) {
        // manager must be set, because only the Stripe constructor fills it. Clearing initializing
        // first lets a later validation start a new request.
        manager.initializing = false;
        if (holder != null) {
            holder.onInitResult(false);
        }
    }
    // ---- end of Stripe role --------------------------------------------------------------------
}
