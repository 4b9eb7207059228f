package com.talbeza.cafePOS.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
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

import java.time.Duration;
import java.util.List;

import app.pos.ConnectionTokenCallback2;
import app.pos.PosDatabase;
import stubs.StandIns;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    private static final String DEVICE = "fid-test-device-1";
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void backend() throws Exception {
        StandIns.startAll();
        backend = StandIns.backend;
        // commit writes at once, so the id is in place before any activity is built.
        app.getSharedPreferences("com.google.firebase.installations", 0).edit().putString("fid", DEVICE).commit();
    }

    @After
    public void stopBackend() {
        StandIns.stopAll();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Sets the field's text without clicking; the screens read their fields only when their button
     * is clicked.
     */
    private void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserRegistersWithAConfirmedEmailAndReachesTheTrialGate() throws Exception {
        // An existing account already holds this e-mail, so the first register click is refused
        // with the taken message.
        String otherHash = ConnectionTokenCallback2.encrypt("Other123", ConnectionTokenCallback2.generateSalt());
        backend.addAccount("mia_taken", "taken@cafe.example", otherHash);
        Register register = open(Register.class, new Intent());
        type(register, R.id.emailInput, "taken@cafe.example");
        register.registerButton.performClick();
        // Waiting for the button to be enabled again is how the test knows the backend's answer
        // has arrived.
        Flow.waitUntil(() -> register.registerButton.isEnabled());
        assertEquals(app.getString(R.string.error_email_is_taken), ShadowToast.getTextOfLatestToast());

        type(register, R.id.emailInput, "mia@cafe.example");
        register.registerButton.performClick();
        Intent next = Flow.nextStarted();
        assertEquals(CodeConfirmation.class.getName(), next.getComponent().getClassName());
        assertEquals("mia@cafe.example", next.getStringExtra("email"));

        CodeConfirmation confirmation = open(CodeConfirmation.class, next);
        Flow.waitUntil(() -> !confirmation.code.isEmpty());
        type(confirmation, R.id.codeInput, backend.codeSentTo("mia@cafe.example"));
        confirmation.findViewById(R.id.confirmButton).performClick();
        next = Flow.nextStarted();
        assertEquals(UserData.class.getName(), next.getComponent().getClassName());

        UserData userData = open(UserData.class, next);
        // The first account's user name is reused, so this attempt must be refused as taken.
        type(userData, R.id.usernameInput, "mia_taken");
        type(userData, R.id.passwordInput, "Secret123");
        type(userData, R.id.confirmPasswordInput, "Secret123");
        type(userData, R.id.restaurantNameInput, "Cafe Mia");
        userData.registerButton.performClick();
        assertFalse(userData.registerButton.isEnabled());
        // The answer comes back after two seconds.
        Flow.waitUntil(() -> {
            // idleFor advances the looper's clock by 500 ms each round, so the delayed answer
            // arrives within a few rounds instead of after real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return userData.registerButton.isEnabled();
        });
        assertTrue(userData.registerButton.isEnabled());
        assertEquals(app.getString(R.string.error_username_taken), ShadowToast.getTextOfLatestToast());

        type(userData, R.id.usernameInput, "mia_cafe");
        userData.registerButton.performClick();
        next = Flow.nextStarted();
        assertEquals(FreeTrial.class.getName(), next.getComponent().getClassName());
        Backend.Account account = backend.account("mia_cafe");
        assertEquals("mia@cafe.example", account.usermail);
        // The backend holds a salted hash rather than the password: it matches Secret123 but not a
        // password differing in one character.
        assertTrue(ConnectionTokenCallback2.matches("Secret123", account.password));
        assertFalse(ConnectionTokenCallback2.matches("Secret124", account.password));
        assertTrue(ConnectionTokenCallback2.matches(DEVICE, account.deviceHash));
        // The FreeTrial extra is the e-mail, the stored password hash and the device id, separated
        // by spaces.
        assertEquals("mia@cafe.example " + account.password + " " + DEVICE, next.getStringExtra("USER_SERVER_INFO"));
        PosDatabase database = new PosDatabase(app);
        // The default database gets a userData row with the typed password in plain form and 1.
        assertEquals(List.of("mia@cafe.example", "Secret123", "1"), database.queryColumn("userData", "*", "", ""));
        database.close();
        // The restaurant name reaches the backend separately, so the test polls for it instead of
        // reading it at once.
        Flow.waitUntil(() -> account.realName.equals("Cafe Mia"));
        assertEquals("Cafe Mia", account.realName);

        // the trial is the licence server's to give: refused, the new user ends at the trial gate
        FreeTrial freeTrial = open(FreeTrial.class, next);
        freeTrial.findViewById(R.id.startTrialButton).performClick();
        assertEquals(TrialEnded.class.getName(), Flow.nextStarted().getComponent().getClassName());

        // granted by the test, the trial opens the point of sale for this device
        account.trial = "cpos_trial_ongoing";
        freeTrial = open(FreeTrial.class, next);
        freeTrial.findViewById(R.id.startTrialButton).performClick();
        Intent home = Flow.nextStarted();
        assertEquals("com.talbeza.cafePOS.Main.HomeActivity", home.getComponent().getClassName());
        // The point of sale gets a different extra from FreeTrial's: the fixed prefix "0 -1"
        // followed by the stored password hash.
        assertEquals("0 -1 " + account.password, home.getStringExtra("USER_SERVER_INFO"));
    }

    @Test
    public void aWrongCodeLeadsToErrorVerificationWhichRetriesOrCancels() throws Exception {
        CodeConfirmation confirmation = open(CodeConfirmation.class, new Intent().putExtra("email", "mia@cafe.example"));
        Flow.waitUntil(() -> !confirmation.code.isEmpty());
        // Picks a six-digit code that surely differs from the one sent, whichever of the two
        // values that is.
        type(confirmation, R.id.codeInput, confirmation.code.equals("999999") ? "999998" : "999999");
        confirmation.findViewById(R.id.confirmButton).performClick();
        // Read at once without Flow, so a wrong code is routed during the click itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorVerification.class.getName(), next.getComponent().getClassName());

        ErrorVerification error = open(ErrorVerification.class, next);
        error.findViewById(R.id.retryButton).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(CodeConfirmation.class.getName(), next.getComponent().getClassName());
        assertEquals("mia@cafe.example", next.getStringExtra("email"));

        error = open(ErrorVerification.class, next);
        error.findViewById(R.id.cancelButton).performClick();
        assertEquals(Start.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendWaitsForTheCountdownThenSendsANewCode() throws Exception {
        CodeConfirmation confirmation = open(CodeConfirmation.class, new Intent().putExtra("email", "mia@cafe.example"));
        Flow.waitUntil(() -> !confirmation.code.isEmpty());
        String first = confirmation.code;
        assertEquals(first, backend.codeSentTo("mia@cafe.example"));
        assertFalse(confirmation.resendButton.isEnabled());
        // After 30 seconds the remaining time saved in sharedPrefs is at most 31000 ms. Another 31
        // seconds end the countdown, which enables the button, restores its resend label and
        // removes the saved key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(app.getSharedPreferences("sharedPrefs", 0).getLong("timeLeftInMillis", 0) <= 31000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(confirmation.resendButton.isEnabled());
        assertEquals(app.getString(R.string.resend_code), confirmation.resendButton.getText().toString());
        assertFalse(app.getSharedPreferences("sharedPrefs", 0).contains("timeLeftInMillis"));

        confirmation.resendButton.performClick();
        // Resending replaces the code. The new code is again the one the backend recorded, and the
        // restarted countdown disables the button.
        Flow.waitUntil(() -> !confirmation.code.equals(first));
        assertEquals(confirmation.code, backend.codeSentTo("mia@cafe.example"));
        assertFalse(confirmation.resendButton.isEnabled());
    }

    @Test
    public void theAccountFormRefusesBadUsernamesAndPasswords() {
        // Each row is username, password, repeat, restaurant and the name of the string resource
        // expected in the toast. All rows run in order on one screen, so every case overwrites all
        // four fields.
        String[][] cases = {
                // username, password, repeat, restaurant, expected message
                {"mia_cafe", "Secret123", "Secret123", "Cafe'; DROP TABLE", "insert_valid_data"},
                {"", "Secret123", "Secret123", "Cafe Mia", "username_cannot"},
                {"mia_cafe", "Secret123", "Secret123", "", "restaurant_cannot"},
                {"mia", "Secret123", "Secret123", "Cafe Mia", "warning_username_length"},
                {"mia@cafe", "Secret123", "Secret123", "Cafe Mia", "warning_username_at"},
                {"mia_cafe", "", "", "Cafe Mia", "pls_insert_password"},
                {"mia_cafe", "Secret1", "Secret1", "Cafe Mia", "password_length_error"},
                {"mia_cafe", "secret123", "secret123", "Cafe Mia", "password_upper_error"},
                {"Error_mia", "Secret123", "Secret123", "Cafe Mia", "insert_valid_data"},
                {"mia_cafe", "SecretPass", "SecretPass", "Cafe Mia", "password_error"},
                {"mia_cafe", "Secret123", "Secret124", "Cafe Mia", "passwords_dont_match"},
        };
        UserData userData = open(UserData.class, new Intent().putExtra("email", "mia@cafe.example"));
        for (String[] c : cases) {
            type(userData, R.id.usernameInput, c[0]);
            type(userData, R.id.passwordInput, c[1]);
            type(userData, R.id.confirmPasswordInput, c[2]);
            type(userData, R.id.restaurantNameInput, c[3]);
            userData.registerButton.performClick();
            // Looks the message up by resource name so the table can hold plain text; an unknown
            // name gives id 0, and getString then throws.
            int message = app.getResources().getIdentifier(c[4], "string", app.getPackageName());
            assertEquals(c[0] + "/" + c[1], app.getString(message), ShadowToast.getTextOfLatestToast());
            // After every refusal the button is enabled again, so the next case can click it.
            assertTrue(userData.registerButton.isEnabled());
        }
    }

    @Test
    public void registerRefusesAMalformedEmail() {
        Register register = open(Register.class, new Intent());
        // An address without @ is refused on the spot: the toast shows, the button stays enabled
        // and no activity starts.
        type(register, R.id.emailInput, "mia.cafe.example");
        register.registerButton.performClick();
        assertEquals(app.getString(R.string.insert_valid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(register.registerButton.isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
