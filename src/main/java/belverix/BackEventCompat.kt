package belverix

import android.os.Build
import android.window.BackEvent

import navigationevent.NavigationEvent

/**
 * Holds one frame of a back gesture and cannot be changed. When built from a framework BackEvent
 * below API 36, frameTimeMillis is 0, because the framework value is read only on 36 and above.
 */
class BackEventCompat {

    /**
     * Creates a new [BackEventCompat] instance from AndroidX values.
     *
     * @param touchX absolute X location of the touch point of this event
     * @param touchY absolute Y location of the touch point of this event
     * @param progress value between 0 and 1 on how far along the back gesture is.
     * @param swipeEdge indicates which edge the swipe starts from
     * @param frameTimeMillis The time of the current back frame in milliseconds.
     */
    internal constructor(
        touchX: Float,
        touchY: Float,
        progress: Float,
        swipeEdge: Int,
        frameTimeMillis: Long
    ) {
        // Values are stored as given. progress is not clamped to 0..1, and touch points are not
        // checked.
        this.touchX = touchX
        this.touchY = touchY
        this.progress = progress
        this.swipeEdge = swipeEdge
        this.frameTimeMillis = frameTimeMillis
    }

    /**
     * Creates a new [BackEventCompat] instance converted from a framework value.
     *
     * @param backEvent framework class.
     */
    internal constructor(backEvent: BackEvent) : this(
        touchX = backEvent.touchX,
        touchY = backEvent.touchY,
        progress = backEvent.progress,
        swipeEdge = backEvent.swipeEdge,
        frameTimeMillis = if (Build.VERSION.SDK_INT >= 36) backEvent.frameTimeMillis else 0L,
    )

    /**
     * Creates a new [BackEventCompat] instance converted from a [NavigationEvent].
     *
     * @param navigationEvent the navigation event to convert
     */
    internal constructor(navigationEvent: NavigationEvent) : this(
        touchX = navigationEvent.touchX,
        touchY = navigationEvent.touchY,
        progress = navigationEvent.progress,
        swipeEdge = navigationEvent.swipeEdge,
        frameTimeMillis = navigationEvent.frameTimeMillis
    )

    /**
     * Absolute X location of the touch point of this event.
     */
    val touchX: Float

    /**
     * Absolute Y location of the touch point of this event.
     */
    val touchY: Float

    /**
     * Value between 0 and 1 on how far along the back gesture is.
     */
    val progress: Float

    /**
     * Indicates which edge the swipe starts from.
     */
    val swipeEdge: Int

    /**
     * The time of the current back frame in milliseconds.
     */
    val frameTimeMillis: Long

    public companion object

    /**
     * appendLongChar adds frameTimeMillis and the closing ')'. Example:
     * BackEventCompat(touchX=1.0, touchY=2.0, progress=0.5, swipeEdge=0, frameTimeMillis=16).
     */
    override fun toString() =
        appendLongChar(
            StringBuilder("BackEventCompat")
                .append("(touchX=").append(touchX).append(", touchY=").append(touchY)
                .append(", progress=").append(progress).append(", swipeEdge=").append(swipeEdge)
                .append(", frameTimeMillis="), frameTimeMillis, ')'
        )
}
