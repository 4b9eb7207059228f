package com.talbeza.cafePOS.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import app.orders.TableSelectionFragment;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;
import app.receipts.ReceiptsFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.StandIns;
import stubs.backend.Backend;

/** The point of sale behind the sign-in: its session, drawer, periodic licence check, log out, sync. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Stored in plain form in the userData row and, hashed, as the account's password.
     */
    static final String PASSWORD = "secret12";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set afresh by signIn for each test; tests change its fields before start so the activity
     * sees them.
     */
    Backend.Account account;
    String hash;

    @Before
    public void signIn() throws Exception {
        StandIns.startAll();
        // The same hash is passed as the third word of every session string given to start.
        hash = ConnectionTokenCallback2.hashWith(PASSWORD, ConnectionTokenCallback2.getSalt());
        account = StandIns.backend.addAccount("ana", "ana@example.com", hash);
        // The device hash comes from this installation's Firebase id with the same salt, so it
        // matches what this device produces.
        account.deviceHash = ConnectionTokenCallback2.hashWith(installationId(), ConnectionTokenCallback2.getSalt());
        // With licence "0" and an ongoing trial, the periodic check keeps the session, as the
        // first test asserts; other tests override these values.
        account.licence = "0";
        account.trial = "cpos_trial_ongoing";
        PosDatabase settings = new PosDatabase(app);
        // The row holds name, password and a flag; logOutClearsTheUserAndOpensLogin expects the
        // table to be empty afterwards.
        settings.insertRow("userData", new Object[]{"ana", PASSWORD, true});
        settings.close();
    }

    @After
    public void stop() {
        StandIns.stopAll();
    }

    /**
     * Polls the installation id task every 5 ms with no timeout, so a task that never completes
     * hangs the test.
     */
    String installationId() throws Exception {
        FirebaseApp.initializeApp(app);
        Task<String> id = FirebaseInstallations.getInstance().getId();
        while (!id.isComplete()) {
            Thread.sleep(5);
        }
        return id.getResult();
    }

    /**
     * Runs up to 500 rounds, so at most about 10 s of sleep. Each round runs queued main-thread
     * work and then sleeps, giving background replies time to post back. If the condition is still
     * false afterwards, the final assertion fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    HomeActivity start(String info) {
        // Examples used here are "0 0 hash" and "1 3 hash 0 [Bar] {ana}", where the bracketed part
        // names the store and the braced part the user.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("USER_SERVER_INFO", info);
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before the test runs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The screen swap blocks touches for 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    /** The drawer slides as the screen is drawn: draws frames for a second. */
    static void drawFrames(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // The decor view has been laid out by setup, so the bitmap has nonzero size; createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames at 16 ms each advance the clock by 960 ms while redrawing, which lets the
        // drawer animation finish.
        for (int frame = 0; frame < 60; frame++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Returns the fragment currently shown in the main frame, which is how the tests tell which
     * screen is open.
     */
    Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    @Test
    public void opensWithTheSessionAndTheTablesScreen() throws Exception {
        HomeActivity home = start("0 0 " + hash);
        assertTrue(screen(home) instanceof TableSelectionFragment);
        assertEquals(hash, ((TextView) home.findViewById(R.id.pwd)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.code)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.employee)).getText().toString());
        // The account data arrives from the server: the user name and the kitchen display row.
        waitFor(() -> new PosDatabase(app, "ana_db").queryColumn("kds", "enabled", "", "").size() == 1);
        waitFor(() -> ((TextView) home.findViewById(R.id.username)).getText().toString().equals("ana"));
        // The periodic check finds the session valid: no log out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
    }

    @Test
    public void aDrawerEntryOpensItsScreen() {
        HomeActivity home = start("0 0 " + hash);
        // Runs the drawer's item listener as a tap would; the idle then commits the fragment
        // transaction.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_receipts, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(home) instanceof ReceiptsFragment);
        assertTrue(home.navigationView.getMenu().findItem(R.id.nav_receipts).isChecked());
    }

    @Test
    public void backOpensTheDrawerAndThenClosesIt() {
        HomeActivity home = start("0 0 " + hash);
        // With the drawer closed, back opens it instead of finishing the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        drawFrames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        home.getOnBackPressedDispatcher().onBackPressed();
        drawFrames(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        HomeActivity home = start("0 0 " + hash);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // getNextStartedActivity takes the oldest recorded start, so this is the first activity
        // launched after log out.
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(new PosDatabase(app).queryColumn("userData", "*", "", "").isEmpty());
    }

    @Test
    public void anEndedTrialWithoutSubscriptionLogsOut() throws Exception {
        // Licence stays "0" from signIn, so this account has neither a trial nor a subscription.
        account.trial = "cpos_trial_ended";
        HomeActivity home = start("0 0 " + hash);
        waitFor(home::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCloudOwnerWhoseSubscriptionAndLicenceAreWithdrawnIsSignedOut() throws Exception {
        // Type "1" with the store-bearing session string exercises the cloud-owner path; licence
        // "-1" withdraws the licence.
        account.type = "1";
        account.licence = "-1";
        HomeActivity home = start("1 3 " + hash + " 0 [Bar] {ana}");
        waitFor(home::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerAppVersionWhilePlayOffersThisOneAsksForTheUpdate() throws Exception {
        // The two versions differ, so the check shows the update_required toast and sends the user
        // to SplashScreen instead of Login.
        StandIns.backend.playVersion = "1.0";
        StandIns.backend.appVersion = "1.1";
        HomeActivity home = start("0 0 " + hash);
        waitFor(home::isFinishing);
        assertEquals(app.getString(R.string.update_required), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncLoadsTheStoreFromTheServer() throws Exception {
        account.type = "1";
        // The category is written through the server under the same hash and store from a separate
        // database, so it can reach "ana_db" only by syncing.
        PosDatabase other = new PosDatabase(app, "other_db");
        assertTrue(other.insertRowWithServer("category", new Object[]{"Drinks", 5}, hash, "Bar") > 0);
        other.close();
        HomeActivity home = start("1 3 " + hash + " 0 [Bar] {ana}");
        waitFor(() -> ((TextView) home.findViewById(R.id.username)).getText().toString().equals("ana"));
        // The tables screen's own first load ends before the sync rebuilds the tables.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        home.syncButton.performClick();
        // The flag drops as soon as the click is handled, so a second click cannot start a
        // parallel sync.
        assertFalse(home.syncAvailable);
        // The screen takes touches again when the sync has ended, and the button after its animation.
        waitFor(() -> (home.getWindow().getAttributes().flags & 16) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.syncAvailable);
        // Exactly one category is expected, the one written through the server.
        assertEquals(Arrays.asList("Drinks"), new PosDatabase(app, "ana_db").queryColumn("category", "nameCategory", "", ""));
    }

    @Test
    public void theTablesOfAStoreWithAQuoteInItsNameComeFromTheServer() throws Exception {
        account.type = "1";
        PosDatabase other = new PosDatabase(app, "other_db");
        // The store name contains double quotes, which must survive both the server round trip and
        // the session string below.
        assertTrue(other.insertRowWithServer("tableLayout", new Object[]{4, "100", "100", false, 1000, 1000}, hash, "Bar \"Blue\"") > 0);
        other.close();
        start("1 3 " + hash + " 0 [Bar \"Blue\"] {ana}");
        // queryColumn returns strings, so the table id 4 is looked for as "4".
        waitFor(() -> new PosDatabase(app, "ana_db").queryColumn("tableLayout", "idTable", "", "").contains("4"));
    }

    @Test
    public void withActivatedPaymentsTheReaderIsConnected() throws Exception {
        // The last argument activates payments; without it the activity would not start a reader
        // connection.
        StandIns.backend.completeOnboarding("ana", "Ana's", "Main St 1", "1010", "Vienna", "AT", "eur", true);
        HomeActivity home = start("0 0 " + hash);
        waitFor(() -> Terminal.isInitialized() && Terminal.getInstance().getConnectedReader() != null);
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());
        // searching must clear once the reader is connected, so no further discovery keeps
        // running.
        waitFor(() -> !home.searching);
    }

    @Test
    public void thePollingServiceNotifiesACompletedOrder() throws Exception {
        new ApiHttpClient().postWithApiKey("https://orders.service.example/kds/orders/",
                "{\"usermail\":\"ana@example.com\",\"username\":\"ana\",\"store\":\"Bar\",\"table_number\":4,\"status\":\"NEW\",\"real_order_id\":7,\"items\":[]}");
        assertTrue(StandIns.kitchen.complete("Bar", 7));
        Intent intent = new Intent(app, OrderPollingService.class)
                .putExtra("email", "ana@example.com").putExtra("userName", "ana").putExtra("store", "Bar");
        OrderPollingService service = Robolectric.buildService(OrderPollingService.class, intent).create().startCommand(0, 1).get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The expected text uses table 4 from the posted order.
        String ready = app.getString(R.string.home_order_ready, "1", "4");
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> ready.equals(String.valueOf(shadowOf(n).getContentText()))));
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        service.onDestroy();
    }
}
