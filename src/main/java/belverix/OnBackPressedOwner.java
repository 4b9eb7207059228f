package belverix;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * An owner that provides a back-press dispatcher.
 */
public interface OnBackPressedOwner extends LifecycleOwner {
    /**
     * Implementers also expose a lifecycle, since this interface extends LifecycleOwner.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
