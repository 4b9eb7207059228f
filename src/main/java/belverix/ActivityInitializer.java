/*
 * Lazy factory whose result depends on type: type 0 creates a BackInput, registers it in the
 * listener's back-press dispatcher registry, then returns it; every other type returns a new
 * BackPressedDispatcher wrapping an ActivityAction built with code 8.
 */
package belverix;

import kotlin.jvm.functions.Function0;

public final class ActivityInitializer implements Function0 {
    public final ActivateClickListener listener;

    public final int type;

    public ActivityInitializer(ActivateClickListener activateClickListener, int type) {
        this.type = type;
        this.listener = activateClickListener;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                callbacks.BackInput input = new callbacks.BackInput();
                listener.getOnBackPressedDispatcher().callbackRegistry.register(input);
                return input;
            default:
                return new BackPressedDispatcher(new actions.ActivityAction(listener, 8));
        }
    }
}
