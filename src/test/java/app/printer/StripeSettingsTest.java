package app.printer;

import static app.printer.ScreenSupport.current;
import static app.printer.ScreenSupport.idle;
import static app.printer.ScreenSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.StandIns;

/** The card terminal settings of an account whose payment account's onboarding is completed. */
@RunWith(RobolectricTestRunner.class)
public class StripeSettingsTest {

    @After
    public void stop() {
        StandIns.stopAll();
    }

    // What the configuration screen's payment button runs once the location is in a listed country.
    private static void askForPayments(HomeActivity activity, BooleanSupplier shown) throws InterruptedException {
        // The task runs on its own thread. This thread sleeps 20 ms and runs the main looper up to
        // 200 times, about 4 s, until the expected screen is current; the assertion then fails if
        // it never became current.
        new Thread(new PaymentActivationTask(show(activity, new ConfigurationFragment()), 0)).start();
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void aCompletedOnboardingShowsAGoodAccountAndTheReader() throws Exception {
        StandIns.startAll();
        ScreenSupport.seedUser();
        StandIns.backend.addAccount("shop", ScreenSupport.USER, "hash");
        HomeActivity activity = ScreenSupport.startHome();
        // Without an active payment account the provider's onboarding opens; a test completes it.
        askForPayments(activity, () -> current(activity) instanceof PaymentConfigFragment);
        StandIns.backend.completeOnboarding("shop", "Cafe Blue", "Ring 1", "1010", "Vienna", "AT", "eur", true);
        askForPayments(activity, () -> current(activity) instanceof StripeSettingsFragment);
        StripeSettingsFragment settings = (StripeSettingsFragment) current(activity);
        assertEquals(activity.getString(R.string.status) + ": " + activity.getString(R.string.good), settings.statusView.getText().toString());
        // The address line puts city and country before street and postal code: the onboarding
        // arguments Ring 1, 1010, Vienna, AT come out as Vienna, AT, Ring 1, 1010.
        assertEquals(activity.getString(R.string.address) + ": Vienna, AT, Ring 1, 1010", settings.addressView.getText().toString());
        assertEquals(activity.getString(R.string.currency) + ": eur", settings.currencyView.getText().toString());
        assertEquals(activity.getString(R.string.documents) + ": " + activity.getString(R.string.correct), settings.documentsView.getText().toString());
        // Card payments were off at sign-in, so no reader is connected: the screen offers to connect one.
        assertEquals(View.VISIBLE, settings.readerButton.getVisibility());
    }
}
