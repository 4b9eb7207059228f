/*
 * Ties the enabled state of a PaymentConfirmCallback to a Lifecycle. The callback is enabled on
 * ON_START and disabled on ON_STOP; on ON_DESTROY it is disposed and this observer unregisters
 * itself.
 */
package belverix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Manages the LifecycleObserver for a single OnBackPressedCallback.
 */
class BackCallbackLifecycleObserver(
    val callback: PaymentConfirmCallback,
    onBackInvokedDispatcher: OnBackPressedDispatcher,
    val lifecycle: Lifecycle,
) : LifecycleEventObserver, AutoCloseable {

    /**
     * Unregisters without disposing, so the callback keeps whatever enabled state it last had.
     */
    override fun close() {
        lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            callback.setEnabled(true)
        } else if (event == Lifecycle.Event.ON_STOP) {
            callback.setEnabled(false)
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            callback.dispose()
            lifecycle.removeObserver(this)
        }
    }
}
