/*
 * Builds the common state the screen tests start from. seedUser writes the signed-in user and the
 * app settings into the default database, then opens and returns the user's own database.
 * startHome launches HomeActivity with no active network, and show swaps a fragment into its
 * frame. Each step that posts work runs the main looper before returning, so callers see a
 * finished screen. The tests call seedUser before startHome.
 */
package app.printer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * Shared set-up of the screen tests: a signed-in local account (as the sign-in would leave it)
 * and the host activity the screens are swapped into.
 */
final class ScreenSupport {
    /**
     * The account name written to userData; seedUser also names the per-user database after it, as
     * USER + "_db".
     */
    static final String USER = "shop@example.com";

    private ScreenSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * default_db with the signed-in user, and that user's own database.
     */
    static PosDatabase seedUser() {
        // The default database is filled and closed before the user's database is opened, and the
        // caller owns the returned database.
        PosDatabase main = new PosDatabase(context());
        main.insertRow("userData", new Object[]{USER, "hash", 1});
        main.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
        main.close();
        return new PosDatabase(context(), USER + "_db");
    }

    /**
     * The point of sale as the sign-in of a local account opens it, on a device without a
     * network connection, so the periodic licence check waits for one and keeps the session.
     */
    static HomeActivity startHome() {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context(), HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 hash");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper after the swap, so the fragment's views exist when the caller reads
     * them.
     */
    static <T extends HomeFragment> T show(HomeActivity activity, T fragment) {
        HomeFragment.showMainFragment(fragment, activity);
        idle();
        return fragment;
    }

    static Fragment current(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
