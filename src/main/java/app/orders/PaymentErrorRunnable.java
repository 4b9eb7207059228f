/*
 * Mode 0 reports a receipt creation error and any other mode an unknown error. Both undo the touch
 * block that PaymentClickListener sets before a payment starts.
 */
package app.orders;

import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talbeza.cafePOS.R;

/**
 * Runs on the main thread after a failed payment. It shows an error toast and clears FLAG_NOT_TOUCHABLE, so
 * the window accepts touches again.
 */
public final class PaymentErrorRunnable implements Runnable {
    public final int mode;
    public final CartFragment fragment;

    public PaymentErrorRunnable(CartFragment self, int mode) {
        this.mode = mode;
        this.fragment = self;
    }

    @Override
    public final void run() {
        Fragment target;
        // The two branches differ only in the message and in whether the toast or the flag change
        // comes first.
        switch(this.mode) {
            case 0:
                target = this.fragment;
                Toast.makeText(target.getContext(), target.getString(R.string.error_creation_receipt), Toast.LENGTH_SHORT).show();
                // getActivity must still return the activity, so the fragment has to be attached
                // when this runs.
                target.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            default:
                target = this.fragment;
                target.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(target.getContext(), target.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }
    }
}
