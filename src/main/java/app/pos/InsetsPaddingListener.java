/*
 * Pads a view so its content sits below the status bar and above the system bars, with left and
 * right padding reset to zero.
 */
package app.pos;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        v.setPadding(
            0,
            insets.getInsets(
                WindowInsets.Type.statusBars()
            ).top,
            0,
            insets.getInsets(
                WindowInsets.Type.systemBars()
            ).bottom
        );
        // Returning consumed insets stops them from reaching the view's children.
        return WindowInsetsCompat.CONSUMED.toWindowInsets();
    }
    
}
