package androidx.activity

import androidx.navigationevent.NavigationEvent

/**
 * Back gesture event built from a navigation event.
 */
class BackEventCompat(navigationEvent: NavigationEvent) {
    /**
     * Horizontal touch position of the event.
     */
    @JvmField
    val touchX: Float

    /**
     * Vertical touch position of the event.
     */
    @JvmField
    val touchY: Float

    /**
     * Progress of the back gesture.
     */
    @JvmField
    val progress: Float

    /**
     * Edge the swipe started from.
     */
    @JvmField
    val swipeEdge: Int

    @JvmField
    val frameTimeMillis: Long

    init {
        this.touchX = navigationEvent.touchX
        this.touchY = navigationEvent.touchY
        this.progress = navigationEvent.progress
        this.swipeEdge = navigationEvent.swipeEdge
        this.frameTimeMillis = navigationEvent.frameTimeMillis
    }

    override fun toString() = StringBuilder()
        .append("BackEventCompat(")
        .append("touchX=").append(touchX).append(", ")
        .append("touchY=").append(touchY).append(", ")
        .append("progress=").append(progress).append(", ")
        .append("swipeEdge=").append(swipeEdge).append(", ")
        .append("frameTimeMillis=").append(frameTimeMillis)
        .append(')').toString()
}
