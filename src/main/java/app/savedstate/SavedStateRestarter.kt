/*
 * Supplies a Bundle to the saved-state registry in one of two modes, chosen by the constructor and
 * recorded in kind. The registry constructor starts an empty set of class names and registers
 * itself under the restarter key. The activity constructor only stores the activity. saveState
 * either lets the activity's delegate write into a new Bundle or stores the class names as a
 * string list.
 */
package app.savedstate

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry
import com.talbeza.cafePOS.Main.HomeActivity

class SavedStateRestarter : SavedStateRegistry.SavedStateProvider {
    // 0 saves the activity delegate's state, 1 saves the classes to restore.
    val kind: Int
    /**
     * Holds a LinkedHashSet of class names when kind is 1, or the HomeActivity when kind is 0.
     * saveState casts it according to kind.
     */
    val target: Any

    constructor(registry: SavedStateRegistry) {
        kind = 1
        target = LinkedHashSet<String>()
        // Add this provider to the registry under the restarter key.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    constructor(activity: HomeActivity) {
        kind = 0
        target = activity
    }

    @Suppress("UNCHECKED_CAST")
    override fun saveState(): Bundle =
        when (kind) {
            0 -> {
                val bundle = Bundle()
                (target as HomeActivity).delegate.onSaveInstanceState(bundle)
                bundle
            }
            else -> {
                val bundle = Bundle()
                // Copying into an ArrayList keeps the set's insertion order and matches the list
                // type that putStringArrayList takes.
                bundle.putStringArrayList("classes_to_restore", ArrayList(target as LinkedHashSet<String>))
                bundle
            }
        }
}
