/*
 * The overlay is a FrameLayout the caller adds to parent. The constructor builds the dim
 * background and a centred box of title and description from the TutorialTarget's texts and colour
 * resources. Every touch is consumed, and on finger lift dismiss removes the overlay from parent
 * and stores "show_order_tutorial" as true in "MyPrefs".
 */
package app.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Full-window hint laid over the activity: it dims the window, frames the target view and shows
 * the target's title and description. A tap on the target (or anywhere when the target is
 * cancelable) removes it and records that the order tutorial was seen.
 */
public final class TutorialOverlay extends FrameLayout {
    /**
     * The group that dismiss removes the overlay from, so it must be the group the overlay was
     * added to.
     */
    public final ViewGroup parent;
    public final ViewGroup boundingParent;
    public final TutorialTarget target;
    public final Object listener;

    public TutorialOverlay(Activity activity, ViewGroup parent, ViewGroup boundingParent, TutorialTarget target, Object listener) {
        super(activity);
        this.parent = parent;
        this.boundingParent = boundingParent;
        this.target = target;
        this.listener = listener;
        // Alpha 170 of 255 gives black at about two thirds opacity over the window.
        setBackgroundColor(Color.argb(170, 0, 0, 0));
        // Being clickable makes the overlay take the touch stream, so views beneath it get no taps
        // while it is shown.
        setClickable(true);

        // The target keeps its own look when transparentTarget is set; otherwise it gets a frame in
        // the target colour.
        if (!target.transparentTarget) {
            // The colour is set as the target view's own background and stays after dismiss.
            target.view.setBackgroundColor(ContextCompat.getColor(activity, target.targetColor));
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setBackgroundColor(ContextCompat.getColor(activity, target.targetColor));
        // The padding values are raw pixels, so the box's margins vary with screen density.
        texts.setPadding(40, 30, 40, 30);
        TextView title = new TextView(activity);
        title.setText(target.title);
        title.setTextSize(20f);
        title.setTextColor(ContextCompat.getColor(activity, target.titleColor));
        TextView description = new TextView(activity);
        description.setText(target.description);
        description.setTextColor(ContextCompat.getColor(activity, target.descriptionColor));
        texts.addView(title);
        texts.addView(description);
        // Full width and its own height, centred vertically in the overlay.
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events are consumed with no effect; only the lift decides.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Rect bounds = new Rect();
        // getGlobalVisibleRect and getRawX/getRawY both use screen coordinates, so they can be
        // compared directly.
        target.view.getGlobalVisibleRect(bounds);
        // Example: a lift at (120, 300) inside a target at left 100, top 280, right 200, bottom
        // 340 dismisses; a lift outside it dismisses only a cancelable target.
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY()) || target.cancelable) {
            dismiss();
        }
        return true;
    }

    public void dismiss() {
        parent.removeView(this);
        // apply writes the flag in the background; the overlay is already removed by then.
        getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("show_order_tutorial", true).apply();
    }
}
