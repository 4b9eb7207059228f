/*
 * Pairs an OnBackPressedCallback with its optional LifecycleOwner and is equal to another only
 * when both match.
 */
package belverix

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner

import navigationevent.NavigationEventInfo

class OnBackPressedCallbackInfo(
    val callback: OnBackPressedCallback,
    val owner: LifecycleOwner?,
) : NavigationEventInfo() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnBackPressedCallbackInfo) return false

        if (callback != other.callback) return false
        if (owner != other.owner) return false

        return true
    }

    override fun hashCode(): Int {
        // e.g. a callback hash of 2 with a null owner gives 31*2+0 = 62; the owner's hash is added
        // without a multiplier.
        var result = 31 * callback.hashCode()
        result = result + (owner?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "OnBackPressedCallbackInfo(callback=$callback, owner=$owner)"

}
