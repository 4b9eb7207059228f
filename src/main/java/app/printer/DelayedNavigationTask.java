/*
 * Runnable that PaymentActivationTask posts to the main thread. It opens a follow-up screen and
 * passes that screen a string from the server. Action 0 re-enables touches on the owner's window
 * and then opens the payment configuration. Any other action opens the payment settings screen.
 */
package app.printer;

import android.view.WindowManager;
import androidx.fragment.app.Fragment;

import app.pos.HomeFragment;

public final class DelayedNavigationTask implements Runnable {
    public final PaymentActivationTask owner;
    public final String payload;
    public final int action;

    //constructor
    public DelayedNavigationTask(PaymentActivationTask owner, String payload, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Fragment fragmentResolveAuthError = owner.owner;
                // Clears FLAG_NOT_TOUCHABLE so touches reach the next screen again. The default
                // branch leaves the window flags unchanged.
                fragmentResolveAuthError.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                //navigating to the payment configuration with the received url
                HomeFragment.showMainFragment(new PaymentConfigFragment(payload), fragmentResolveAuthError.getActivity());
                return;
            default:
                //navigating to the Stripe settings with the received response
                HomeFragment.showMainFragment(new StripeSettingsFragment(payload), owner.owner.getActivity());
        }
    }
}
