/*
 * Holds the fixed view and texts plus mutable colour resource ids and flags. TutorialOverlay reads
 * the colours and transparentTarget in its constructor and cancelable on each lift, so later
 * changes affect only cancelable.
 */
package app.tutorial;

import android.view.View;

/**
 * What the tutorial overlay points at: the view, its two texts and the colour resources and flags
 * the caller sets before the overlay is shown.
 */
public final class TutorialTarget {
    public final View view;
    public final String title;
    public final String description;
    /**
     * Colour resource ids for ContextCompat.getColor; they start at 0, so the caller must set them
     * before the overlay is built.
     */
    public int targetColor;
    public int titleColor;
    public int descriptionColor;
    /**
     * True by default, so a tap anywhere ends the tutorial unless the caller turns it off.
     */
    public boolean cancelable = true;
    public boolean transparentTarget;

    public TutorialTarget(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }
}
