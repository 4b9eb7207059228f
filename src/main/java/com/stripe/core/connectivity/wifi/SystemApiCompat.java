/*
 * Groups static wrappers around Android package lookup, static IP configuration and
 * back-navigation APIs so callers reach them through plain calls. The class is abstract and has
 * only static members, so it is never instantiated.
 */
package com.stripe.core.connectivity.wifi;

import android.content.pm.PackageManager;
import android.net.StaticIpConfiguration;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class SystemApiCompat {
    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        // A value of 0L requests no optional package details.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static void verifyPackageInfo(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        // The returned PackageInfo is discarded. The call matters only for the
        // NameNotFoundException it throws when the package cannot be found.
        pm.getPackageInfo(packageName, flags);
    }

    public static StaticIpConfiguration.Builder newStaticIpConfigBuilder() {
        return new StaticIpConfiguration.Builder();
    }

    public static OnBackInvokedCallback toBackInvokedCallback(Object backCallback) {
        // Throws ClassCastException if backCallback is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) backCallback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback backCallback) {
        // PRIORITY_OVERLAY places this callback ahead of callbacks registered at the default
        // priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, backCallback);
    }
}
