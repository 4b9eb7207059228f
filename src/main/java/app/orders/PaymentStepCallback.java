/*
 * Handles confirm results for two payment flows, picked by mode, reaching its fragment through the
 * chain of parent callbacks. Modes 1 and the default are first confirms whose parent is a
 * PaymentCollectCallback (PaymentFragment) or a ReceiptFlowCallback (CartFragment). Modes 0 and 2
 * are repeat confirms those create, with the first-confirm step as parent. A failed first confirm
 * collects again, confirms again or reports an error, depending on the exception's intent status.
 * A failed repeat only reports.
 */
package app.orders;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

import app.actions.TaskRunnable;

import java.util.HashMap;

public final class PaymentStepCallback implements PaymentIntentCallback {
    public final int mode;
    public final PaymentIntentCallback callback;
    public final PaymentIntent intent;

    /**
     * The mode fixes the type the parent callback must have; a parent of another type makes the
     * casts in the handlers throw ClassCastException.
     */
    public PaymentStepCallback(PaymentIntentCallback callback, PaymentIntent intent, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public final void onFailure(TerminalException e) {
        switch (mode) {
            case 0:
                // For a repeat confirm the parent is the mode-1 step, whose own parent holds the
                // fragment and order label. The error reports this step's stored intent.
                PaymentStepCallback nested3 = (PaymentStepCallback) callback;
                PaymentFragment.postPaymentResult(((PaymentCollectCallback) nested3.callback).fragment, ((PaymentCollectCallback) nested3.callback).fragment.getString(R.string.payment_processing_failed), intent, ((PaymentCollectCallback) nested3.callback).orderLabel);
                break;
            case 1:
                PaymentCollectCallback nested1 = (PaymentCollectCallback) callback;
                String string1 = nested1.orderLabel;
                PaymentFragment nested2 = nested1.fragment;
                // The status of the exception's intent decides what happens next: collect a
                // payment method again, confirm again with a repeat step whose parent is this one,
                // or report a collection failure.
                PaymentIntent paymentIntent = e.getPaymentIntent();
                if (paymentIntent != null && paymentIntent.getStatus() != null) {
                    switch (paymentIntent.getStatus()) {
                        case REQUIRES_PAYMENT_METHOD:
                            nested2.stripeTerminal.collectPaymentMethod(paymentIntent, new CollectCallback(this, 2), nested1.collectConfig);
                            break;
                        case REQUIRES_CONFIRMATION:
                            nested2.stripeTerminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback(this, paymentIntent, 0));
                            break;
                        default:
                            PaymentFragment.postPaymentResult(nested2, nested2.getString(R.string.payment_collection_failed), paymentIntent, string1);
                            break;
                    }
                } else {
                    // A missing intent or status gives the processing-failed message, and the
                    // possibly null intent is passed on.
                    PaymentFragment.postPaymentResult(nested2, nested2.getString(R.string.payment_processing_failed), paymentIntent, string1);
                }
                break;
            case 2:
                // This repeat confirm is created in the default branch. Its error reaches
                // CartFragment.showPaymentError with the receipt date and articles held by the
                // ReceiptFlowCallback two levels up.
                PaymentStepCallback nested6 = (PaymentStepCallback) callback;
                CartFragment.showPaymentError(((ReceiptFlowCallback) nested6.callback).cartFragment, ((ReceiptFlowCallback) nested6.callback).cartFragment.getString(R.string.payment_processing_failed), intent, ((ReceiptFlowCallback) nested6.callback).receiptDate, ((ReceiptFlowCallback) nested6.callback).articles);
                break;
            default:
                // Mirrors case 1 for CartFragment: retries use CollectCallback mode 6 and a mode-2
                // step, and errors go to CartFragment.showPaymentError with the receipt date and
                // articles.
                ReceiptFlowCallback nested4 = (ReceiptFlowCallback) this.callback;
                HashMap map1 = nested4.articles;
                String string2 = nested4.receiptDate;
                CartFragment cartFragment1 = nested4.cartFragment;
                PaymentIntent paymentIntent2 = e.getPaymentIntent();
                if (paymentIntent2 != null && paymentIntent2.getStatus() != null) {
                    switch (paymentIntent2.getStatus()) {
                        case REQUIRES_PAYMENT_METHOD:
                            cartFragment1.terminal.collectPaymentMethod(paymentIntent2, new CollectCallback(this, 6), nested4.collectConfig);
                            break;
                        case REQUIRES_CONFIRMATION:
                            cartFragment1.terminal.confirmPaymentIntent(paymentIntent2, new PaymentStepCallback(this, paymentIntent2, 2));
                            break;
                        default:
                            CartFragment.showPaymentError(cartFragment1, cartFragment1.getString(R.string.payment_collection_failed), paymentIntent2, string2, map1);
                            break;
                    }
                } else {
                    CartFragment.showPaymentError(cartFragment1, cartFragment1.getString(R.string.payment_processing_failed), paymentIntent2, string2, map1);
                }
                break;
        }
    }

    @Override
    public final void onSuccess(PaymentIntent intent) {
        // The follow-up work runs as a TaskRunnable on the activity's UI thread, with code 18 for
        // PaymentFragment and 24 for CartFragment; each mode passes the first-confirm step to it.
        switch (mode) {
            case 0:
                // A retried confirm that succeeds saves the receipt like a first confirm (mode 1).
                PaymentCollectCallback nested = (PaymentCollectCallback) ((PaymentStepCallback) callback).callback;
                nested.fragment.getActivity().runOnUiThread(new TaskRunnable(callback, 18));
                break;
            case 1:
                ((PaymentCollectCallback) callback).fragment.getActivity().runOnUiThread(new TaskRunnable(this, 18));
                break;
            case 2:
                // A retried confirm that succeeds saves the receipt like a first confirm (mode 3).
                ReceiptFlowCallback nested2 = (ReceiptFlowCallback) ((PaymentStepCallback) callback).callback;
                nested2.cartFragment.getActivity().runOnUiThread(new TaskRunnable(callback, 24));
                break;
            default:
                ((ReceiptFlowCallback) callback).cartFragment.getActivity().runOnUiThread(new TaskRunnable(this, 24));
        }
    }
}
