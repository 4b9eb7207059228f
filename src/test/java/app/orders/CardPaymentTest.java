/*
 * Drives a card payment end to end through a Tap to Pay reader. setUp starts StandIns, opens the
 * order screens and waits for the app to switch card payments off. It then onboards the account on
 * the backend and turns card payments back on. Next it initialises Terminal if needed, then
 * discovers and connects the first reader, waiting after each step. Tests pay an open order of
 * 6.10 by card and check the screen, receipt and order rows, and tearDown clears Terminal's static
 * instance so the next setUp builds a new one.
 */
package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.OfflineListener;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.OfflineStatus;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.pos.ApiHttpClient;
import app.pos.StripeSettings;
import stubs.StandIns;

/**
 * A card payment of the payment screen through a connected reader: the backend creates the
 * payment intent, the reader collects and confirms it, and the receipt is saved as a card sale.
 */
@RunWith(RobolectricTestRunner.class)
// Table buttons draw their label into a bitmap, which needs real text measuring.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardPaymentTest {
    /**
     * A new instance per test holds the activity, context and database that the assertions query.
     */
    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        screens = new OrderScreens();
        screens.start();
        // At sign-in the account has no payment account yet, so the app switches card payments
        // off; the account then activates one.
        screens.await(() -> StripeSettings.getInstance().disabled);
        StandIns.backend.addAccount("cafe", OrderScreens.ACCOUNT, "hash");
        StandIns.backend.completeOnboarding("cafe", "Cafe", "Main St 1", "1010", "Vienna", "AT", "eur", true);
        // Card payments are re-enabled only after the await, so the app's own switch-off at
        // sign-in cannot land afterwards and undo it.
        StripeSettings.getInstance().disabled = false;
        // Init runs only when no instance exists, and a TerminalException from it is ignored.
        if (!Terminal.isInitialized()) {
            try {
                // The token provider always answers with the fixed "pst_test" token, and the
                // listeners do nothing.
                Terminal.init(screens.context, LogLevel.NONE, callback -> callback.onSuccess("pst_test"), new TerminalListener() {
                }, new OfflineListener() {
                    public void onOfflineStatusChange(OfflineStatus status) {
                    }

                    public void onForwardingFailure(TerminalException e) {
                    }

                    public void onPaymentIntentForwarded(PaymentIntent intent, TerminalException e) {
                    }
                });
            } catch (TerminalException alreadyMadeByTheApp) {
            }
        }
        // A one-element array lets the discovery lambda store a result, and it keeps the first
        // reader found.
        Reader[] found = new Reader[1];
        // Both outcomes are ignored here, and the await below is what makes setUp wait.
        Callback done = new Callback() {
            public void onSuccess() {
            }

            public void onFailure(TerminalException e) {
            }
        };
        Terminal.getInstance().discoverReaders(new DiscoveryConfiguration.TapToPayDiscoveryConfiguration(false), readers -> found[0] = readers.get(0), done);
        screens.await(() -> found[0] != null);
        Terminal.getInstance().connectReader(found[0], new ConnectionConfiguration.TapToPayConnectionConfiguration("cafe", false), new ReaderCallback() {
            public void onSuccess(Reader reader) {
            }

            public void onFailure(TerminalException e) {
            }
        });
        // The connect callback is empty, so setUp only continues once the status reads CONNECTED.
        screens.await(() -> Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED);
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stopAll();
        // The terminal is a process-wide singleton; other tests start without one.
        Field instance = Terminal.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance makes isInitialized false again, so the next setUp initialises a fresh
        // Terminal.
        instance.set(null, null);
    }

    // Pays the open order of table 2 on the payment screen by card.
    private void payByCard(String idOrder) throws Exception {
        HashMap prices = new HashMap();
        HashMap counts = new HashMap();
        prices.put("Tea", 5.0);
        counts.put("Tea", 2);
        prices.put("Coffee", 1.1);
        counts.put("Coffee", 1);
        // The prices map holds line totals: 5.0 for two Tea plus 1.1 for one Coffee gives the 6.10
        // passed as the total.
        PaymentFragment payment = new PaymentFragment(prices, counts, "6.10", 0, idOrder, "2");
        screens.show(payment);
        payment.payCardButton.performClick();
    }

    @Test
    public void aCardPaymentGoesThroughTheReader() throws Exception {
        String idOrder = screens.openOrder();
        payByCard(idOrder);
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        // operationPayment "1" marks the receipt as a card sale, and the order is marked
        // completed.
        assertEquals("1", screens.one("receipt", "operationPayment", "", ""));
        assertEquals("1", screens.one("orders", "completed", "idOrder", idOrder));
        // The backend made the payment intent for this very receipt: only that payment can be
        // refunded under the receipt's date.
        String date = screens.one("receipt", "date", "", "");
        String refund = new ApiHttpClient().postToUrl("https://api.backend.example/refund_payment.php",
                new JSONObject().put("username", OrderScreens.ACCOUNT).put("password", "hash").put("idReceipt", date).toString());
        assertEquals("Success", refund);
    }

    @Test
    public void aDeclinedCardEndsInTheFailedPaymentAndWritesNoReceipt() throws Exception {
        // The issuer declines the card; the app asks for a card again, and the reader declines that one.
        Terminal.getInstance().declineNextCard(PaymentStatus.PROCESSING);
        Terminal.getInstance().declineNextCard(PaymentStatus.WAITING_FOR_INPUT);
        String idOrder = screens.openOrder();
        payByCard(idOrder);
        // The test waits until an AlertDialog is the latest dialog, which is the failure dialog
        // checked next.
        screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screens.context.getString(R.string.payment_collection_failed),
                ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(screens.context.getString(R.string.retry_order), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The failed payment writes no receipt and leaves the order open with completed at "0".
        assertTrue(screens.db.queryColumn("receipt", "*", "", "").isEmpty());
        assertEquals("0", screens.one("orders", "completed", "idOrder", idOrder));
    }
}
