package com.renvozo.library.analytics

/**
 * Told when an analytics session starts and ends.
 */
interface SessionListener {
    fun onSessionStarted(sessionId: String?)

    fun onSessionEnded(sessionId: String?)
}
