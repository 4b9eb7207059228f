/*
 * A floating action button that can be dragged inside its parent, treats a near-still touch as a
 * click, and can show text drawn into a bitmap as its image. On touch down, onTouch records the
 * finger-to-view offset and the starting point. Each move places the view under the finger,
 * clamped inside the parent's edges minus the margins. On release, a movement under 10 px on both
 * axes calls performClick. Setting movable to false makes onTouch decline every event.
 * setMaxImageSize reaches a private Material field by reflection.
 */
package app.pos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;

// --- DraggableFab ---
public final class DraggableFab extends FloatingActionButton implements View.OnTouchListener {

    /**
     * dX and dY hold the view position minus the raw finger position, taken on touch down, so the
     * button keeps its offset and does not jump under the finger.
     */
    public float dX;
    public float dY;
    /**
     * These hold the raw touch-down point, used only for the tap test on release.
     */
    public float oldX;
    public float oldY;
    public boolean movable = true;
    public String text;

    /**
     * With a null context the touch listener is never registered, so the button cannot be dragged.
     */
    public DraggableFab(Context context) {
        super(context, null);
        if (context == null) return;
        setOnTouchListener(this);
    }

    /**
     * The largest size of the image, which later Material versions set with
     * FloatingActionButton.setMaxImageSize. Material 1.4.0, the newest whose resources Debian's
     * aapt compiles, keeps it in a private field without a setter.
     */
    public void setMaxImageSize(int imageSize) {
        // Writes the field and requests a layout only when the value changes. If the field is
        // missing, the error is printed and the size stays as it was.
        try {
            Field field = FloatingActionButton.class.getDeclaredField("maxImageSize");
            field.setAccessible(true);
            if (field.getInt(this) != imageSize) {
                field.setInt(this, imageSize);
                requestLayout();
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the given text into a bitmap and shows it as the button's image.
     *
     * @param text String
     */
    public void renderText(String text, boolean isNext) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(38);
        p.setTextAlign(Paint.Align.LEFT);
        float x = 0.0f;
        // The baseline sits at minus the ascent, so the tops of the glyphs start at 0. The bitmap
        // height is ascent plus descent, doubled for two-line text.
        float y = -p.ascent();
        int maxWidth = (int) (x + (p.measureText(text)));
        int maxHeight = (int) (y + (p.descent()));
        if (text.contains("\n")) {
            maxHeight *= 2;
        }
        Bitmap mutableBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);

        if (text.contains("\n")) {
            String splitText = text.replace("Order", "Ord.");

            // front is the length of the second word on the second line, so that line needs at
            // least two space-separated words. For "Table 123", front is 3.
            int front = splitText.split("\n")[1].toString().split(" ")[1].length();
            int frontStart = 95;
            int secondStart = 76;
            if (!isNext) {
                // front 3 puts the first line at x 90, front 0 to 2 at x 69, and front 4 or more
                // keeps x 95.
                if (front == 3) frontStart = 90;
                else if (front < 4) frontStart = 69;
                canvas.drawText(splitText.split("\n")[0], frontStart, 5 + y, p);
                if (front == 3) {
                    // The second line gets a smaller size for longer numbers: 37 for three
                    // characters and 34 for four or more.
                    p.setTextSize(37);
                } else if (front >= 4) {
                    p.setTextSize(34);
                }
                canvas.drawText(splitText.split("\n")[1], secondStart, 45 + y, p);
            } else {
                secondStart = 80;
                if (front == 3) frontStart = 90;
                else if (front < 4) frontStart = 69;
                canvas.drawText(splitText.split("\n")[0], frontStart, 5 + y, p);
                if (front == 3) {
                    p.setTextSize(37);
                } else if (front >= 4) {
                    p.setTextSize(34);
                }
                canvas.drawText(splitText.split("\n")[1], secondStart, 50 + y, p);
            }
        } else {
            // Single-line text is drawn at x 2, or flush at x 0 when isNext.
            if (!isNext) canvas.drawText(text, 2, y, p);
            else canvas.drawText(text, 0, y, p);
        }

        this.setImageBitmap(mutableBitmap);

        // The text is kept so getText can return what is currently shown.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the button's normal touch handling take the event.
        if (!movable) return false;
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        final ViewGroup.MarginLayoutParams lParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at x 100 and the finger at raw 150, dX is -50. A later
                // finger position of 180 gives newX 130.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                oldX = event.getRawX();
                oldY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int width = view.getWidth();
                int height = view.getHeight();
                View parent = (View) view.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                float newX = event.getRawX() + dX;
                // Example: with a parent width of 1000, a width of 100 and margins of 16, newX
                // stays between 16 and 884.
                newX = Math.max(lParams.leftMargin, newX); // Keep the button inside the parent's left edge
                newX = Math.min(parentWidth - width - lParams.rightMargin, newX); // Keep the button inside the parent's right edge
                float newY = event.getRawY() + dY;
                newY = Math.max(lParams.topMargin, newY); // Keep the button inside the parent's top edge
                newY = Math.min(parentHeight - height - lParams.bottomMargin, newY); // Keep the button inside the parent's bottom edge
                // A zero duration moves the view at once while still going through the animator.
                view.animate().x(newX).y(newY).setDuration(0).start();
                break;

            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dx = rawX - oldX;
                float dy = rawY - oldY;
                // Up to 9 px of drift on each axis still counts as a tap.
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    return performClick();
                } else break;

            default:
                // Other actions, such as cancel, go to the button's own touch handling.
                return onTouchEvent(event);
        }
        return true;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}
