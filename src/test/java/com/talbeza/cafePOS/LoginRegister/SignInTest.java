package com.talbeza.cafePOS.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;
import stubs.StandIns;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String DEVICE = "fid-test-device-1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets a fresh salt; the backend stores this hash, and the expected routing
     * strings repeat it.
     */
    private final String passwordHash = ConnectionTokenCallback2.encrypt("Secret123", ConnectionTokenCallback2.generateSalt());
    private Backend.Account account;

    /** The account as registered from this device. */
    @Before
    public void backend() throws Exception {
        StandIns.startAll();
        account = StandIns.backend.addAccount("mia_cafe", "mia@cafe.example", passwordHash);
        // The stored device is this test's installation id, so sign-ins start out as if from the
        // registered device.
        account.deviceHash = ConnectionTokenCallback2.encode(DEVICE, ConnectionTokenCallback2.encodingKey());
        app.getSharedPreferences("com.google.firebase.installations", 0).edit().putString("fid", DEVICE).commit();
    }

    @After
    public void stopBackend() {
        StandIns.stopAll();
    }

    private Login signIn(String username, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameInput)).setText(username);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        // Remember me is ticked on every sign-in, and the first test expects a userData row ending
        // in 1 afterwards.
        login.rememberMe.setChecked(true);
        login.loginButton.performClick();
        return login;
    }

    private String routed() throws InterruptedException {
        Intent intent = Flow.nextStarted();
        // The short class name is relative to the app package; a missing extra would join as the
        // text null.
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("USER_SERVER_INFO");
    }

    @Test
    public void signInRoutesTheBackendsAnswerWithTheLicenceAndTrialChecksInForce() throws Exception {
        // a new account has no trial yet
        signIn("mia_cafe", "Secret123");
        // With no trial the route is FreeTrial, whose extra starts with the name as typed (here
        // the user name), then the hash and the device id.
        assertEquals(".LoginRegister.FreeTrial mia_cafe " + passwordHash + " " + DEVICE, routed());
        PosDatabase database = new PosDatabase(app);
        assertEquals(List.of("mia_cafe", "Secret123", "1"), database.queryColumn("userData", "*", "", ""));
        database.close();

        account.trial = "cpos_trial_ongoing";
        // Signing in by e-mail is routed the same way as signing in by user name.
        signIn("mia@cafe.example", "Secret123");
        assertEquals(".Main.HomeActivity 0 -1 " + passwordHash, routed());

        account.trial = "cpos_trial_ended";
        signIn("mia_cafe", "Secret123");
        // An ended trial reaches TrialEnded with an empty extra, which is why the expected string
        // ends in a space.
        assertEquals(".LoginRegister.TrialEnded ", routed());

        // licence ended: the backend refuses the subscription question
        account.licence = "0";
        signIn("mia_cafe", "Secret123");
        assertEquals(".LoginRegister.TrialEnded license_ended", routed());

        // a cloud account with a subscription chooses its cafe
        account.type = "1";
        account.maxStores = 2;
        account.subscription = true;
        signIn("mia_cafe", "Secret123");
        // Type 1 with two stores and a subscription routes to CafeSelect; the 1 and 2 in the extra
        // match the type and maxStores just set.
        assertEquals(".Main.CafeSelect 1 2 " + passwordHash + " 0", routed());

        // a cloud account's licence for one store opens that store
        account.licence = "1";
        // Registers a store named Main directly through the HTTP client, so the next sign-in finds
        // it and lists it as [Main].
        new ApiHttpClient().postToUrl("https://backend.example/db-insert-new-store.php",
                "{\"username\":\"mia_cafe\",\"password\":\"" + passwordHash + "\",\"storename\":\"Main\"}");
        signIn("mia_cafe", "Secret123");
        assertEquals(".Main.HomeActivity 1 0 " + passwordHash + " 1 [Main] {no}", routed());
    }

    @Test
    public void aWrongPasswordAnUnknownUserOrNoConnectionKeepTheSignIn() throws Exception {
        Login login = signIn("mia_cafe", "Secret124");
        // The wait ends when the button is enabled again, which means the refusal was handled; no
        // activity may have started.
        Flow.waitUntil(() -> login.loginButton.isEnabled());
        assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        Login other = signIn("nobody", "Secret123");
        Flow.waitUntil(() -> other.loginButton.isEnabled());
        assertEquals(app.getString(R.string.wrong_user_or_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        StandIns.stopAll();
        System.setProperty(ApiHttpClient.HOSTS_SETTING, "http://127.0.0.1:1");
        try {
            Login offline = signIn("mia_cafe", "Secret123");
            Flow.waitUntil(() -> offline.loginButton.isEnabled());
            assertEquals(app.getString(R.string.error_connect_internet), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty(ApiHttpClient.HOSTS_SETTING);
        }
    }

    @Test
    public void anotherDeviceTakesTheAccountOnlyWhileTriesAreLeft() throws Exception {
        account.trial = "cpos_trial_ongoing";
        // The backend knows another device and has no tries left, so the sign-in is refused with
        // the device limit message.
        account.deviceHash = ConnectionTokenCallback2.encode("fid-other-device", ConnectionTokenCallback2.encodingKey());
        account.deviceTriesLeft = 0;
        Login login = signIn("mia_cafe", "Secret123");
        Flow.waitUntil(() -> login.loginButton.isEnabled());
        assertEquals(app.getString(R.string.device_limit_reached), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With two tries left the sign-in succeeds, uses one try and stores this device's hash.
        account.deviceTriesLeft = 2;
        signIn("mia_cafe", "Secret123");
        assertEquals(".Main.HomeActivity", Flow.nextStarted().getComponent().getShortClassName());
        assertEquals(1, account.deviceTriesLeft);
        assertTrue(ConnectionTokenCallback2.matches(DEVICE, account.deviceHash));
    }

    @Test
    public void aStoredUserWhoStaysLoggedIsSignedInFromTheSplash() throws Exception {
        account.trial = "cpos_trial_ongoing";
        PosDatabase database = new PosDatabase(app);
        // A stored userData row with true, together with the stayLogged extra, makes Login sign in
        // by itself without a click.
        database.insertRow("userData", new Object[]{"mia_cafe", "Secret123", true});
        database.close();
        Robolectric.buildActivity(Login.class, new Intent().putExtra("stayLogged", true)).setup();
        assertEquals(".Main.HomeActivity", Flow.nextStarted().getComponent().getShortClassName());
    }

    @Test
    public void trialEndedButtonsGoBackToStartOrToThePrices() {
        // The pricing button starts a view intent for the pricing page, and the back button then
        // goes to Start.
        TrialEnded trialEnded = Robolectric.buildActivity(TrialEnded.class, new Intent().putExtra("USER_SERVER_INFO", "license_ended")).setup().get();
        trialEnded.findViewById(R.id.pricingButton).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://website.example/#pricing"), browser.getData());
        trialEnded.findViewById(R.id.backButton).performClick();
        assertEquals(".LoginRegister.Start", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void backOnEachScreenGoesWhereBackPressCallbackSays() {
        Intent email = new Intent().putExtra("email", "mia@cafe.example");
        // Each row is the screen, the intent it is built with and the screen back must start;
        // screens that go back to Register must pass the e-mail on.
        Object[][] screens = {
                {Login.class, new Intent(), Start.class},
                {Register.class, new Intent(), Start.class},
                {CodeConfirmation.class, email, Register.class},
                {ErrorVerification.class, email, Start.class},
                {UserData.class, email, Register.class},
                {FreeTrial.class, new Intent().putExtra("USER_SERVER_INFO", "mia@cafe.example hash fid"), Start.class},
                {TrialEnded.class, new Intent(), Start.class},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], (Intent) screen[1]).setup().get();
            // Clears the activities the screen started while being set up, so only the back
            // press's activity is read.
            shadowOf(app).clearNextStartedActivities();
            ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) screen[2]).getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            if (screen[2] == Register.class) {
                assertEquals("mia@cafe.example", next.getStringExtra("email"));
            }
        }
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // On Start the first back press does not finish the activity; the second one does.
        start.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(start.isFinishing());
        start.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(start.isFinishing());
    }
}
