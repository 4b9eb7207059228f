/*
 * Static wrappers, each passing its arguments to a single framework method on
 * WindowInsets.Builder, NotificationManager, Window, Service or Context. None of them checks the
 * SDK level, so callers must only use each one where the running API has that method.
 */
package app.actions;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsets;

import com.talbeza.cafePOS.Main.OrderPollingService;

import java.util.concurrent.Executor;

public abstract class PlatformApiCalls {
    /**
     * Each insets setter replaces one inset type on the builder. The result only takes effect once
     * build() is called on that builder.
     */
    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        // Lets Google Play services post notifications on behalf of this app;
        // resetNotificationDelegate passes null to remove that delegate.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void disableStatusBarContrast(Window window) {
        // Turns off the contrast scrim the system may draw behind a transparent status bar.
        window.setStatusBarContrastEnforced(false);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void startOrderPollingForeground(OrderPollingService orderPollingService, Notification notification) {
        // Passes 1 as both the notification id and the foreground service type.
        orderPollingService.startForeground(1, notification, 1);
    }

    public static boolean bindServiceWithExecutor(Context context, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        // The framework overload takes flags and executor before the connection, unlike this
        // method's parameter order. Connection callbacks then run on the given executor.
        return context.bindService(intent, flags, executor, serviceConnection);
    }

    public static void resetNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate(null);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
