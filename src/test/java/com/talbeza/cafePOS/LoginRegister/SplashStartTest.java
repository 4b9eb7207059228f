package com.talbeza.cafePOS.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.pos.PosDatabase;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    /**
     * Opens the local database and, through shadowOf, reads and clears the queue of activities
     * started during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        // Started before any activity is built, because the splash screen's setup already runs
        // against the backend.
        StandIns.startAll();
    }

    @After
    public void stopBackend() {
        StandIns.stopAll();
    }

    private String storedLanguage() {
        // Opens a new handle on every call and closes it again, so the value read is what the
        // activity stored. The get(0) call fails if no settings row exists yet.
        PosDatabase database = new PosDatabase(app);
        String code = database.queryColumn("app_settings", "language_code", "", "").get(0);
        database.close();
        return code;
    }

    @Test
    public void firstRunOpensStartAndAChosenCountryIsStoredBeforeRestartingFromSplash() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = Flow.nextStarted();
        // With no settings stored, the first hop from the splash screen is Start.
        assertEquals(Start.class.getName(), next.getComponent().getClassName());

        // first run: the spinner's first selection (the device's language) is stored, then the app restarts
        Robolectric.buildActivity(Start.class, next).setup();
        next = Flow.nextStarted();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // The first spinner selection follows the device language, which is English under
        // Robolectric's default locale.
        assertEquals("en", storedLanguage());
        Robolectric.buildActivity(SplashScreen.class, next).setup();
        next = Flow.nextStarted();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());

        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        // After posted work has run, nothing has been started, so Start does not restart by itself
        // once a language is stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Looking up "de" by its index in countryCodes fires the spinner listener, which stores
        // the code and goes back to the splash screen.
        start.countrySpinner.setSelection(java.util.Arrays.asList(start.countryCodes).indexOf("de"));
        next = Flow.nextStarted();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("de", storedLanguage());

        // The screens left behind may still be restarting; only what the splash opens counts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreen.class, next).setup();
        // The splash screen applies the stored code to the default Locale before it opens Start.
        assertEquals("de", Locale.getDefault().getLanguage());
        next = Flow.nextStarted();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        start = Robolectric.buildActivity(Start.class, next).setup().get();
        // The German labels show that Start is inflated under the applied locale.
        assertEquals("Anmelden", ((Button) start.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Konto erstellen", ((Button) start.findViewById(R.id.btnRegister)).getText().toString());
    }

    @Test
    public void aStoredUserWhoStaysLoggedGoesToTheSignIn() throws Exception {
        PosDatabase database = new PosDatabase(app);
        // A settings row plus a userData row whose last value is true is what routes the splash
        // screen to Login instead of Start.
        database.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
        database.insertRow("userData", new Object[]{"mia@cafe.example", "Secret123", true});
        database.close();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = Flow.nextStarted();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The default of false means a missing extra also fails the test.
        assertTrue(next.getBooleanExtra("stayLogged", false));
    }

    @Test
    public void aNewerAppVersionShowsTheUpdateDialogInsteadOfGoingOn() throws Exception {
        // Set before the splash is built, so its version check sees a higher server version.
        StandIns.backend.appVersion = "9.9";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The dialog is shown only after the asynchronous version reply arrives, so the test polls
        // for it.
        Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the dialog is up, the splash screen has not moved on to any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // The positive button finishes the splash screen and opens an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void startButtonsOpenSignInAndRegistration() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The queue is cleared after setup so that getNextStartedActivity returns what the click
        // started. Each button is tried on a newly built Start.
        shadowOf(app).clearNextStartedActivities();
        start.findViewById(R.id.btnLogin).performClick();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        start.findViewById(R.id.btnRegister).performClick();
        assertEquals(Register.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
