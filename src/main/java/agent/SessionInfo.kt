package agent

import com.renvozo.library.analytics.SessionListener

/**
 * The analytics session the data finder's events belong to, as the session broadcasts tell it.
 */
object SessionInfo : SessionListener {
    @JvmField
    @Volatile
    var sessionId: String? = null

    override fun onSessionStarted(sessionId: String?) {
        this.sessionId = sessionId
    }

    override fun onSessionEnded(sessionId: String?) {
        if (this.sessionId == sessionId) this.sessionId = null
    }
}
