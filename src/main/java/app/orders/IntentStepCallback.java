/*
 * Callback for two steps of a card payment, chosen by mode. In mode 0 a successful step saves the
 * order receipt through PaymentFragment.saveOrderReceipt. In any other mode, success starts
 * collecting a payment method for the stored intent, chaining a new CollectCallback in mode 0 with
 * the handler's collect configuration. Failure in either mode posts the same processing-failed
 * message with the stored intent and the receipt label.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public final class IntentStepCallback implements PaymentIntentCallback {

     /**
      * Chooses the branch in both onFailure and onSuccess: 0 or any other value.
      */
     public final int            mode;
     public final CollectCallback   state;
     public final PaymentIntent intent;

     public IntentStepCallback(final CollectCallback collectPaymentCallback, final PaymentIntent paymentIntent, final int resumeAfter) {
          this.mode = resumeAfter;
          this.state = collectPaymentCallback;
          this.intent = paymentIntent;
     }

     @Override public final void onFailure(final TerminalException exception) {
          final int proceed = this.mode;
          switch (proceed) {
               case 0:
                    final CollectCallback state = this.state;
                    // The label and the owning fragment are reached by casting state.handler to
                    // PaymentIntentHandler and its callback to CollectPaymentCallback; a handler
                    // or callback of another type throws ClassCastException.
                    final String label = ((CollectPaymentCallback) ((PaymentIntentHandler) state.handler).callback).label;
                    final PaymentFragment owner = ((CollectPaymentCallback) ((PaymentIntentHandler) state.handler).callback).parent.owner;
                    final String s = owner.getString(R.string.payment_processing_failed);
                    PaymentFragment.postPaymentResult(owner, s, this.intent, label);
                    break;
               default:
                    final CollectCallback stateB = this.state;
                    final String labelB = ((CollectPaymentCallback) ((PaymentIntentHandler) stateB.handler).callback).label;
                    final PaymentFragment owner2 = ((CollectPaymentCallback) ((PaymentIntentHandler) stateB.handler).callback).parent.owner;
                    final String s2 = owner2.getString(R.string.payment_processing_failed);
                    PaymentFragment.postPaymentResult(owner2, s2, this.intent, labelB);
                    break;
          }
     }

     @Override public final void onSuccess(final PaymentIntent paymentIntent) {
          final int proceed = this.mode;
          switch (proceed) {
               case 0:
                    final CollectCallback collectPaymentCallback = this.state;
                    final CollectPaymentCallback ownerA = (CollectPaymentCallback) ((PaymentIntentHandler) collectPaymentCallback.handler).callback;
                    // Saves the receipt with the stored label; the intent passed to onSuccess is
                    // not used in this branch.
                    PaymentFragment.saveOrderReceipt(ownerA.parent.owner, 1, null, ownerA.label);
                    break;
               default:
                    final CollectCallback callback = this.state;
                    final PaymentIntentHandler paymentIntentHandler = (PaymentIntentHandler) callback.handler;
                    final Terminal terminal = ((CollectPaymentCallback) paymentIntentHandler.callback).parent.owner.stripeTerminal;
                    final CollectPaymentIntentConfiguration configuration = paymentIntentHandler.configuration;
                    // Collects against the intent stored at construction, not the one passed to
                    // onSuccess; the mode-0 CollectCallback continues the chain.
                    terminal.collectPaymentMethod(this.intent, new CollectCallback(this, 0), configuration);
                    break;
          }
     }
}
