/*
 * Builds the Robolectric fixtures that the screen tests start from. seedUser writes the signed-in
 * account and its settings into the default database and returns the per-user database, and every
 * test calls it before startHome so the rows exist when the activity opens. After that, show swaps
 * a fragment into the frame, current reads it back and confirm presses a dialog's OK. Each of
 * these ends with idle, so work posted to the main looper has run before the test asserts.
 */
package app.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * Set-up shared by the inventory and insights tests: a signed-in local account, as the sign-in
 * leaves it, and the host activity the screens are swapped into.
 */
public final class InventorySupport {
    /**
     * The userData row and the per-user database name both derive from this address, and the cloud
     * test registers the same address with the backend.
     */
    public static final String USER = "shop@example.com";

    private InventorySupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** default_db with the signed-in user, and that user's own database. */
    public static PosDatabase seedUser() {
        // The default database is closed again at once, so the caller only has to manage the
        // returned per-user handle.
        PosDatabase main = new PosDatabase(context());
        main.insertRow("userData", new Object[]{USER, "hash", 1});
        main.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
        main.close();
        return new PosDatabase(context(), USER + "_db");
    }

    /**
     * The point of sale as the sign-in opens it, on a device without a network connection, so
     * the periodic licence check waits for one.
     */
    public static HomeActivity startHome() {
        // This is set before the activity is built, so the activity sees no network from its first
        // start.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context(), HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 hash");
        // setup() takes the activity through create, start and resume, and idle then runs what
        // those steps posted.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Sets one of the host's session fields (code, pwd, storename, employee ...). */
    public static void session(HomeActivity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static <T extends HomeFragment> T show(HomeActivity activity, T fragment) {
        // idle lets the fragment transaction commit, so the fragment's views exist when this
        // returns and tests can touch its fields directly.
        HomeFragment.showMainFragment(fragment, activity);
        idle();
        return fragment;
    }

    public static Fragment current(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler may post work, and idling runs it before the caller checks toasts
        // or rows.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
