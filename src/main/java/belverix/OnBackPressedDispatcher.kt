@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package belverix

import android.os.Build
import android.window.OnBackInvokedDispatcher

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import navigationevent.NavigationEventDispatcher
import navigationevent.OnBackInvokedInput

class OnBackPressedDispatcher @JvmOverloads constructor(
    val onBackInvoked: Runnable? = null
) {
    /**
     * Handler changes are forwarded to onBackInvoked only on API 33 and above. Below that, the
     * Runnable is never called.
     */
    val callbackRegistry = NavigationEventDispatcher(
        onHasEnabledHandlersChanged = {
            if (Build.VERSION.SDK_INT >= 33) {
                onBackInvoked?.run()
            }
        }
    )

    val inputCallback: ActivityBackPressedCallback = ActivityBackPressedCallback()

    init {
        // The activity input is registered before any handler can be added.
        callbackRegistry.addInput(inputCallback)
    }

    /**
     * Adds a new [OnBackPressedCallback] to this dispatcher bound to the given
     * [LifecycleOwner]. The callback will only receive events if it is at least
     * [Lifecycle.State.STARTED]. The registered callback will be automatically
     * removed when the associated [Lifecycle] moves to [Lifecycle.State.DESTROYED]
     *
     * Nothing is added if the lifecycle is already destroyed.
     *
     * @param onBackPressedCallback The callback to add
     * @param owner The LifecycleOwner which determines when the callback should be active.
     */
    fun addCallback(onBackPressedCallback: OnBackPressedCallback, owner: LifecycleOwner) {
        val lifecycle = owner.lifecycle
        // A destroyed lifecycle sends no more events, so a handler added now would never be
        // disposed.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val handler = onBackPressedCallback.createNavigationEventHandler(OnBackPressedCallbackInfo(
            callback = onBackPressedCallback,
            owner = owner
        ))
        // The handler starts disabled. If the owner is already started, addObserver replays
        // ON_START and enables it straight away.
        handler.setEnabled(false)
        NavigationEventDispatcher.addHandler(callbackRegistry, handler)
        val cancellableBack = BackCallbackLifecycleObserver(handler, this, lifecycle)
        lifecycle.addObserver(cancellableBack)
        // Ties the observer to the callback, so removing the callback also closes the observer.
        onBackPressedCallback.addCloseable(cancellableBack)
    }

    /**
     * Optional support for using this dispatcher with [OnBackInvokedDispatcher].
     *
     * Registers inputs on the given dispatcher at the default and the overlay priority.
     *
     * @param invoker The [OnBackInvokedDispatcher] to add your callbacks to.
     */
    fun setOnBackInvokedDispatcher(invoker: OnBackInvokedDispatcher) {
        // The default input (framework priority 0) gets registry priority 1. The overlay input
        // (priority 1000000) gets registry priority 0.
        val defaultCallback = OnBackInvokedInput(invoker, 0)
        callbackRegistry.addPrioritizedInput(defaultCallback, 1)
        val overlayCallback = OnBackInvokedInput(invoker, 1000000)
        callbackRegistry.addPrioritizedInput(overlayCallback, 0)
    }
}
