/*
 * Replays the print that needed permissions, once every permission in a multi-permission request
 * was granted. A single denial stops it silently. The host screen is told apart with instanceof.
 * OrderCreatedFragment supplies pendingCount, storeName, resultLauncher and its own buildReceipt.
 * Any other host is treated as OrderCompletedFragment and supplies printState, printerName,
 * paymentLauncher and its printer's receipt.
 */
package app.orders;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import app.pos.ConnectionTokenCallback2;

/**
 * Result of the printer permission request of the order-created and order-completed screens: once
 * every permission is granted, the print that asked for them runs again. The screen's pending
 * state says which: 1 a newly picked Bluetooth printer, 2 the stored printer with the wide
 * receipt, 3 the stored printer with the narrow one.
 */
public final class PrintPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final Object fragment;

    public PrintPermissionCallback(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> granted) {
        // containsValue(false) means that one denied permission cancels the reprint. An empty
        // result map passes this check.
        if (granted.containsValue(false)) {
            return;
        }
        if (fragment instanceof OrderCreatedFragment) {
            OrderCreatedFragment created = (OrderCreatedFragment) fragment;
            if (created.pendingCount == 1) {
                new ConnectionTokenCallback2(created.resultLauncher, created.getContext(), created.buildReceipt(false)).printWithPicker();
            } else if (created.pendingCount == 2 || created.pendingCount == 3) {
                new ConnectionTokenCallback2(created.resultLauncher, created.getContext(), created.buildReceipt(created.pendingCount == 2)).printToAddress(created.storeName);
            }
            return;
        }
        // Any host that is not an OrderCreatedFragment is cast here, so another type would throw
        // ClassCastException.
        OrderCompletedFragment completed = (OrderCompletedFragment) fragment;
        if (completed.printState == 1) {
            new ConnectionTokenCallback2(completed.paymentLauncher, completed.getContext(), completed.printer.buildReceipt(false)).printWithPicker();
        } else if (completed.printState == 2 || completed.printState == 3) {
            new ConnectionTokenCallback2(completed.paymentLauncher, completed.getContext(), completed.printer.buildReceipt(completed.printState == 2)).printToAddress(completed.printerName);
        }
    }
}
