/*
 * Touch listener that chooses its behaviour from type. Type 0 forwards every event to
 * ContactlessPaymentActivity.handleTouch and returns its answer. Any other type treats the target
 * as a GestureTarget, reports a tap on action 1 (ACTION_UP) and returns false so the event is not
 * consumed.
 */
package com.stripe.cots.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import gesture.GestureTarget;

public final class TouchListener implements View.OnTouchListener {
    public final int type;

    public final Object target;

    public TouchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0: {
                return ContactlessPaymentActivity.handleTouch((ContactlessPaymentActivity)this.target, view, motionEvent);
            }
            default:
        }
        // For any type other than 0, the target must be a GestureTarget or this cast throws
        // ClassCastException.
        GestureTarget gestureTarget = (GestureTarget)this.target;
        int action = motionEvent.getAction();
        if (action == 1) {
            // Example: with the last tap at uptime 1000 and this one at 1250, elapsed is 250 and
            // quickTap keeps its earlier value; at 1400 elapsed is 400 and quickTap is cleared
            // before handleTap runs. A negative gap also clears it.
            long elapsed = SystemClock.uptimeMillis() - gestureTarget.lastTapUptime;
            // A tap more than 300 ms after the previous one is not a quick tap
            if (elapsed < 0L || elapsed > 300L) {
                gestureTarget.quickTap = false;
            }
            gestureTarget.handleTap();
            // quickTap is set only after handleTap, so this tap reads the old state and the next
            // tap reads true unless the gap check clears it.
            gestureTarget.quickTap = true;
            gestureTarget.lastTapUptime = SystemClock.uptimeMillis();
        }
        return false;
    }
}
