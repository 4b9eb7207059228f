/*
 * Drives two timed UI effects, chosen by mode. Mode 0 comes from the HomeActionRunnable
 * constructor: it swaps the sync button for a progress indicator for 800 ms and then restores the
 * button. Mode 1 comes from the CodeConfirmation constructor: it counts down a resend delay second
 * by second and re-enables the resend button at the end. target holds the screen object for the
 * mode and is cast back in onTick and onFinish. The two constructors set mode and target together,
 * so each mode gets the type its casts expect.
 */
package app.actions;

import android.view.View;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

/**
 * Countdown used either for the sync button animation (mode 0) or the resend-code delay (mode 1).
 */
public final class ActionCountdownTimer extends CountDownTimer {
    public final int mode;
    public final Object target;

    public ActionCountdownTimer(CodeConfirmation confirmation, long millis) {
        // Ticks every 1000 ms, so the resend label can show the whole seconds that are left.
        super(millis, 1000L);
        mode = 1;
        target = confirmation;
    }

    public ActionCountdownTimer(HomeActionRunnable callback) {
        // The interval equals the total length, so this mode is not a per-second countdown. Its
        // tick swaps the button for the spinner, and onFinish restores the button.
        super(800L, 800L);
        mode = 0;
        target = callback;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                {
                    HomeActionRunnable callback = (HomeActionRunnable) this.target;
                    callback.activity.syncProgress.setVisibility(View.GONE);
                    HomeActivity activity = callback.activity;
                    activity.syncButton.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_sync));
                    callback.activity.syncButton.setVisibility(View.VISIBLE);
                    HomeActivity home = callback.activity;
                    // syncAvailable is re-enabled only when the animation finishes, so a new sync cannot
                    // start while the spinner is showing.
                    home.syncAvailable = true;
                    home.syncButton.setEnabled(true);
                    return;
                }
            default:
                {
                    CodeConfirmation confirmation = (CodeConfirmation) this.target;
                    confirmation.resendButton.setEnabled(true);
                    CodeConfirmation.resetCountdown(confirmation);
                    confirmation.resendButton.setText(confirmation.getResources().getString(R.string.resend_code));
                    confirmation.resendButton.setTextColor(confirmation.getResources().getColor(R.color.blue_title));
                    confirmation.resendButton.setTextSize(18.0F);
                    // The key is removed when the delay has run out, so the stored remaining time
                    // does not outlive the countdown.
                    SharedPreferences.Editor editor = confirmation.getSharedPreferences("sharedPrefs", 0).edit();
                    editor.remove("timeLeftInMillis");
                    editor.apply();
                    return;
                }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                {
                    HomeActionRunnable callback = (HomeActionRunnable) this.target;
                    callback.activity.syncButton.setVisibility(View.GONE);
                    callback.activity.syncProgress.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                {
                    CodeConfirmation confirmation = (CodeConfirmation) this.target;
                    // Integer division drops the fraction. For example, 29500 ms left is shown as
                    // 29.
                    confirmation.resendButton.setText(confirmation.getResources().getString(R.string.pls_wait_to_send_again, Long.valueOf(millisUntilFinished / 1000L)));
                    confirmation.resendButton.setTextColor(confirmation.getResources().getColor(R.color.btn_gray));
                    // The remaining time is kept on the screen object and written to preferences
                    // on every tick, so the latest value stays stored until onFinish removes it.
                    confirmation.timeLeftInMillis = millisUntilFinished;
                    confirmation.resendButton.setTextSize(15.0F);
                    SharedPreferences.Editor editor = confirmation.getSharedPreferences("sharedPrefs", 0).edit();
                    editor.putLong("timeLeftInMillis", confirmation.timeLeftInMillis);
                    editor.apply();
                    return;
                }
        }
    }
}
