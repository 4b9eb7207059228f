/*
 * Gives PaymentIntentStatus ordinals a case number: REQUIRES_PAYMENT_METHOD gets 1,
 * REQUIRES_CONFIRMATION gets 2, and every other status keeps 0.
 */
package app.orders;

import com.stripe.stripeterminal.external.models.PaymentIntentStatus;

// Ordinal lookup table for switches over PaymentIntentStatus.
public abstract class PaymentStatusSwitchMap {
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus = new int[PaymentIntentStatus.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the runtime enum leaves its
        // slot at 0 and class initialization still succeeds.
        try {
            $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus[PaymentIntentStatus.REQUIRES_PAYMENT_METHOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus[PaymentIntentStatus.REQUIRES_CONFIRMATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
