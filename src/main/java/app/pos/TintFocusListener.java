/*
 * Tints an EditText's compound drawables by focus. Gaining focus applies focusedTint. Losing focus
 * applies unfocusedTint only when the field is empty, so a filled field keeps the focused tint.
 */
package app.pos;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;

// --- Focus listener ---
public final class TintFocusListener implements View.OnFocusChangeListener {
    public final EditText editText;
    public final int focusedTint;
    public final int unfocusedTint;

    public TintFocusListener(EditText editText, int focusedTint, int unfocusedTint) {
        this.editText = editText;
        this.focusedTint = focusedTint;
        this.unfocusedTint = unfocusedTint;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setCompoundDrawableTintList(ColorStateList.valueOf(focusedTint));
        } else {
            // Example: after typing "42" and leaving the field, the icon stays in the focused
            // color.
            if (editText.getText().toString().isEmpty()) {
                editText.setCompoundDrawableTintList(ColorStateList.valueOf(unfocusedTint));
            }
        }
    }
}
