/*
 * Maps each PaymentIntentStatus ordinal to a small case number for switch statements:
 * REQUIRES_PAYMENT_METHOD gives 1, REQUIRES_CONFIRMATION gives 2, and every other status stays 0.
 */
package app.orders;

import com.stripe.stripeterminal.external.models.PaymentIntentStatus;

public abstract class PaymentStatusMap {
    public static final int[] $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus = new int[PaymentIntentStatus.values().length];

    static {
        // Each entry has its own try, so a status absent at runtime leaves only its own slot at 0.
        try {
            $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus[PaymentIntentStatus.REQUIRES_PAYMENT_METHOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$stripe$stripeterminal$external$models$PaymentIntentStatus[PaymentIntentStatus.REQUIRES_CONFIRMATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
