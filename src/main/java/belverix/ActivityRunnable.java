/*
 * Runnable that lets an activity's window take touch input again by clearing FLAG_NOT_TOUCHABLE,
 * but only while the activity is not finishing.
 */
package belverix;

import android.view.WindowManager;
import androidx.fragment.app.FragmentActivity;

public final class ActivityRunnable implements Runnable {
    public final int type;

    public final FragmentActivity activity;

    public ActivityRunnable(FragmentActivity fragmentActivity, int type) {
        this.type = type;
        this.activity = fragmentActivity;
    }

    @Override
    public final void run() {
        int i = this.type;
        FragmentActivity fragmentActivity = this.activity;
        // Type 2 and every other type run identical code, so type never changes the result.
        switch (i) {
            case 2:
                // When the activity is finishing, the flag stays set and nothing else happens.
                if (!fragmentActivity.isFinishing()) {
                    fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                return;
            default:
                if (!fragmentActivity.isFinishing()) {
                    fragmentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                return;
        }
    }
}
