/*
 * Routes each Stripe Terminal result back into the payment screen or the cart, and picks the next
 * terminal call from the mode set at construction. Nothing changes after construction. Every
 * screen, connection or flow object is reached by casting down the handler chain, so a handler
 * whose runtime type does not match the mode throws ClassCastException. A failed first confirm
 * (modes 1 and 5) can start a second round by wrapping a new step callback in a fresh
 * CollectCallback of mode 0 or 4. The onFailure branches end a chain by handing the error to the
 * screen's static error method.
 */
package app.orders;

import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.talbeza.cafePOS.R;

import java.util.HashMap;

import app.actions.TaskRunnable;

/**
 * Terminal callback for one step of a card payment; the mode says which step and what handler is.
 * Modes 1 (payment screen, handler a PaymentIntentHandler of kind 0) and 5 (cart, kind 1) take the
 * result of the first confirm: success saves the receipt, a failure that left the intent waiting
 * for a card or a confirmation is retried, anything else shows the error dialog. The other modes
 * take the result of a repeated card collection and confirm again with a step that saves on
 * success: 0 (handler an IntentStepCallback), 2 and 3 (a PaymentStepCallback of mode 1 or 0), 4 (a
 * PaymentStepCallback2) on the cart, 6 and 7 (a PaymentStepCallback of mode 3 or 2).
 */
public final class CollectCallback implements PaymentIntentCallback {
    /**
     * Selects the branch in both callbacks and how handler is cast; modes 2/3 and 6/7 differ only
     * in how many step layers are unwrapped.
     */
    public final int mode;
    /**
     * Typed only as Object, so every use casts it according to mode.
     */
    public final Object handler;

    public CollectCallback(Object handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(PaymentIntent paymentIntent) {
        switch (mode) {
            case 0: {
                IntentStepCallback step = (IntentStepCallback) handler;
                // The retried collection succeeded, so the now-collected intent is confirmed. The
                // new IntentStepCallback keeps step.state, the original mode 1 callback, so later
                // steps still resolve the same payment screen.
                screenFragment(step.state).stripeTerminal.confirmPaymentIntent(paymentIntent, new IntentStepCallback(step.state, paymentIntent, 0));
                return;
            }
            case 1:
                // runOnUiThread queues task 17 for the main thread, or runs it at once if already
                // there; this callback is passed as its owner.
                screenFragment(this).getActivity().runOnUiThread(new TaskRunnable(this, 17));
                return;
            case 2:
            case 3: {
                PaymentCollectCallback collect = screenCollect();
                // Both 2 and 3 confirm with a mode 1 PaymentStepCallback built on the unwrapped
                // PaymentCollectCallback, so the outer step layers are not carried into the next
                // step.
                collect.fragment.stripeTerminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback(collect, paymentIntent, 1));
                return;
            }
            case 4: {
                PaymentStepCallback2 step = (PaymentStepCallback2) handler;
                // The new step keeps step.owner, the original mode 5 callback, so cartFragment and
                // cartConnection still resolve through it.
                cartFragment(step.owner).terminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback2(step.owner, paymentIntent, 0));
                return;
            }
            case 5:
                // Cart success runs TaskRunnable task 23 on the main thread with this callback as
                // its owner.
                cartFragment(this).getActivity().runOnUiThread(new TaskRunnable(this, 23));
                return;
            default: {
                // Modes 6 and 7 both reach the ReceiptFlowCallback and confirm with a mode 3 step
                // built on it.
                ReceiptFlowCallback flow = cartFlow();
                flow.cartFragment.terminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback(flow, paymentIntent, 3));
            }
        }
    }

    @Override
    public final void onFailure(TerminalException e) {
        switch (mode) {
            case 0: {
                IntentStepCallback step = (IntentStepCallback) handler;
                PaymentFragment fragment = screenFragment(step.state);
                // The error dialog reports step.intent, the intent being collected, and does not
                // read e.
                String label = ((CollectPaymentCallback) ((PaymentIntentHandler) step.state.handler).callback).label;
                PaymentFragment.postPaymentResult(fragment, fragment.getString(R.string.payment_collection_failed), step.intent, label);
                return;
            }
            case 1: {
                PaymentIntentHandler intentHandler = (PaymentIntentHandler) handler;
                PaymentFragment fragment = screenFragment(this);
                String label = ((CollectPaymentCallback) intentHandler.callback).label;
                // The terminal attaches the intent to the exception when there is one; its status
                // decides whether the payment can still go on.
                PaymentIntent paymentIntent = e.getPaymentIntent();
                // Without an intent or a status nothing is retried, and control falls through to
                // the processing-failed message below.
                if (paymentIntent != null && paymentIntent.getStatus() != null) {
                    switch (paymentIntent.getStatus()) {
                        case REQUIRES_PAYMENT_METHOD:
                            // The card was not accepted, so collection runs again under a mode 0
                            // callback. Its step carries this callback as state, so a later
                            // success confirms on the same screen and a later failure reports with
                            // the same label.
                            fragment.stripeTerminal.collectPaymentMethod(paymentIntent, new CollectCallback(new IntentStepCallback(this, paymentIntent, 0), 0), intentHandler.configuration);
                            return;
                        case REQUIRES_CONFIRMATION:
                            // A card is already attached, so the intent is confirmed directly
                            // without collecting again.
                            fragment.stripeTerminal.confirmPaymentIntent(paymentIntent, new IntentStepCallback(this, paymentIntent, 0));
                            return;
                        default:
                            PaymentFragment.postPaymentResult(fragment, fragment.getString(R.string.payment_collection_failed), paymentIntent, label);
                            return;
                    }
                }
                PaymentFragment.postPaymentResult(fragment, fragment.getString(R.string.payment_processing_failed), paymentIntent, label);
                return;
            }
            case 2:
            case 3: {
                PaymentCollectCallback collect = screenCollect();
                // Reports the intent held by the handler step, with the order label kept on the
                // PaymentCollectCallback.
                PaymentFragment.postPaymentResult(collect.fragment, collect.fragment.getString(R.string.payment_collection_failed), ((PaymentStepCallback) handler).intent, collect.orderLabel);
                return;
            }
            case 4: {
                PaymentStepCallback2 step = (PaymentStepCallback2) handler;
                ConnectionCallback connection = cartConnection(step.owner);
                CartFragment cart = cartFragment(step.owner);
                // terminalHolder is a pair: first is the cart screen, and second is the map handed
                // to the error dialog along with connection.reference.
                CartFragment.showPaymentError(cart, cart.getString(R.string.payment_collection_failed), step.paymentIntent, connection.reference, (HashMap) connection.terminalHolder.second);
                return;
            }
            case 5: {
                ConnectionCallback connection = cartConnection(this);
                CartFragment cart = cartFragment(this);
                HashMap items = (HashMap) connection.terminalHolder.second;
                PaymentIntent paymentIntent = e.getPaymentIntent();
                if (paymentIntent != null && paymentIntent.getStatus() != null) {
                    switch (paymentIntent.getStatus()) {
                        case REQUIRES_PAYMENT_METHOD:
                            // This is the cart's form of the mode 1 retry: a mode 4 callback wraps
                            // a PaymentStepCallback2 owned by this callback and reuses the
                            // PaymentIntentHandler's collection configuration.
                            cart.terminal.collectPaymentMethod(paymentIntent, new CollectCallback(new PaymentStepCallback2(this, paymentIntent, 0), 4), ((PaymentIntentHandler) handler).configuration);
                            return;
                        case REQUIRES_CONFIRMATION:
                            cart.terminal.confirmPaymentIntent(paymentIntent, new PaymentStepCallback2(this, paymentIntent, 0));
                            return;
                        default:
                            CartFragment.showPaymentError(cart, cart.getString(R.string.payment_collection_failed), paymentIntent, connection.reference, items);
                            return;
                    }
                }
                // The processing-failed message is used here, as opposed to the collection-failed
                // message that follows a readable status.
                CartFragment.showPaymentError(cart, cart.getString(R.string.payment_processing_failed), paymentIntent, connection.reference, items);
                return;
            }
            default: {
                ReceiptFlowCallback flow = cartFlow();
                // The cart flow supplies the receipt date and the article list itself, without
                // going through a ConnectionCallback.
                CartFragment.showPaymentError(flow.cartFragment, flow.cartFragment.getString(R.string.payment_collection_failed), ((PaymentStepCallback) handler).intent, flow.receiptDate, flow.articles);
            }
        }
    }

    // The payment screen behind a mode 1 callback.
    private static PaymentFragment screenFragment(CollectCallback confirm) {
        // The chain runs handler, then CollectPaymentCallback, then parent.owner; any other
        // handler type throws ClassCastException.
        return ((CollectPaymentCallback) ((PaymentIntentHandler) confirm.handler).callback).parent.owner;
    }

    // The cart connection behind a mode 5 callback.
    private static ConnectionCallback cartConnection(CollectCallback confirm) {
        return (ConnectionCallback) ((PaymentIntentHandler) confirm.handler).callback;
    }

    private static CartFragment cartFragment(CollectCallback confirm) {
        // Assumes first of the holder pair is the CartFragment.
        return (CartFragment) cartConnection(confirm).terminalHolder.first;
    }

    // Mode 2 holds a mode 1 step, mode 3 a mode 0 step wrapping a mode 1 step.
    private PaymentCollectCallback screenCollect() {
        PaymentStepCallback step = (PaymentStepCallback) handler;
        // Only mode 3 unwraps a second layer; any other mode is treated like mode 2, so this is
        // called only from the mode 2 and 3 branches.
        if (mode == 3) step = (PaymentStepCallback) step.callback;
        return (PaymentCollectCallback) step.callback;
    }

    // Mode 6 holds a mode 3 step, mode 7 a mode 2 step wrapping a mode 3 step.
    private ReceiptFlowCallback cartFlow() {
        PaymentStepCallback step = (PaymentStepCallback) handler;
        // Only mode 7 unwraps a second layer; any other mode is treated like mode 6.
        if (mode == 7) step = (PaymentStepCallback) step.callback;
        return (ReceiptFlowCallback) step.callback;
    }
}
