package app.torratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.OrderPollingService;
import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.pos.ConnectionTokenCallback2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import stubs.StandIns;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayTest {
    private static final String PASSWORD = "secret12";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        StandIns.stopAll();
    }

    /**
     * Polls every 100 ms and runs the main looper each time, for at most 100 rounds (about 10 s),
     * then fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String installationId() throws InterruptedException {
        // Initialises Firebase for the test application, then waits in 5 ms steps, with no time
        // limit, until the installation id is known.
        FirebaseApp.initializeApp(context);
        Task<String> id = FirebaseInstallations.getInstance().getId();
        while (!id.isComplete()) {
            Thread.sleep(5);
        }
        return id.getResult();
    }

    @Test
    public void switchingTheKitchenDisplayOnIsStoredAndStartsPolling() throws Exception {
        // A local account in its free trial, on this device, signed in with the backend.
        StandIns.startAll();
        String hash = ConnectionTokenCallback2.hashWith(PASSWORD, ConnectionTokenCallback2.getSalt());
        Backend.Account account = StandIns.backend.addAccount("shop", "shop@example.com", hash);
        account.deviceHash = ConnectionTokenCallback2.hashWith(installationId(), ConnectionTokenCallback2.getSalt());
        account.trial = "cpos_trial_ongoing";
        PosDatabase main = new PosDatabase(context);
        main.insertRow("userData", new Object[]{"shop@example.com", PASSWORD, 1});
        main.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
        main.close();
        // The extra ends with the same password hash the backend account was given.
        Intent intent = new Intent(context, HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 " + hash);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The start stores the account's kitchen display state (off) and its user name.
        PosDatabase db = new PosDatabase(context, "shop@example.com_db");
        // Both waits must finish before the switch is touched. The kds row and the user name
        // appear only after the start, and the polling service is later given this user name.
        waitFor(() -> db.getColumnValues("kds", "enabled").equals(Collections.singletonList("0")));
        waitFor(() -> ((TextView) activity.findViewById(R.id.username)).getText().toString().equals("shop"));

        TorraTixFragment kds = new TorraTixFragment();
        HomeFragment.showMainFragment(kds, activity);
        shadowOf(Looper.getMainLooper()).idle();
        kds.kdsSwitch.performClick();
        waitFor(() -> db.getColumnValues("kds", "enabled").equals(Collections.singletonList("1")));

        // The switch started the polling service with the account's e-mail and user name, and the
        // activity stays open.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OrderPollingService.class.getName(), started.getComponent().getClassName());
        assertEquals("shop@example.com", started.getStringExtra("email"));
        assertEquals("shop", started.getStringExtra("userName"));
        assertFalse(activity.isFinishing());
    }
}
