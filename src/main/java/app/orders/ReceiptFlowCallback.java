/*
 * Handles the result of a terminal step for a cart payment. On success it asks the fragment's
 * terminal to confirm the returned intent, chaining a PaymentStepCallback in mode 3. On failure it
 * shows the collection-failed message through CartFragment.showPaymentError, passing the stored
 * intent, receipt date and article map.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.HashMap;

public final class ReceiptFlowCallback implements PaymentIntentCallback {

     public final CartFragment cartFragment;
     public final HashMap      articles;
     public final String       receiptDate;
     public final CollectPaymentIntentConfiguration   collectConfig;
     public final PaymentIntent intent;

     public ReceiptFlowCallback(final CartFragment cartFragment, final HashMap articles, final String receiptDate, final CollectPaymentIntentConfiguration collectConfig, final PaymentIntent intent) {
          this.cartFragment = cartFragment;
          this.articles = articles;
          this.receiptDate = receiptDate;
          this.collectConfig = collectConfig;
          this.intent = intent;
     }

     @Override public final void onFailure(final TerminalException exception) {
          final CartFragment cartFragment = this.cartFragment;
          // Reports the intent stored at construction, along with the receipt date and the article
          // map.
          CartFragment.showPaymentError(cartFragment, cartFragment.getString(R.string.payment_collection_failed), this.intent, this.receiptDate, this.articles);
     }

     @Override public final void onSuccess(final PaymentIntent paymentIntent) {
          // Passes this callback on; its public final fields give PaymentStepCallback the
          // fragment, articles, date and configuration.
          this.cartFragment.terminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback(this, paymentIntent, 3));
     }
}
