/*
 * The screen edge, left or right, that the debug floating ball rests on and snaps to.
 */
package com.renvozo.belrovio.foundation.debug.floating

internal enum class DebugFloatingBallSide {
    LEFT,
    RIGHT,
}
