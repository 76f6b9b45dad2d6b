/*
 * Pipeline over RequestContext with five phases, Before, State, Monitoring, Engine and Receive, in
 * the order given to the Pipeline constructor. Its d override returns enabled, which is always
 * true.
 */
package app.http

import com.renvozo.library.mtsubxml.ui.banner.Phase
import io.ktor.util.pipeline.Pipeline

class BannerPhase : Pipeline<Any, RequestContext>(BEFORE, STATE, MONITORING, ENGINE, RECEIVE) {

    @JvmField
    val enabled: Boolean = true

    override fun d(): Boolean {
        return enabled
    }

    companion object {
        @JvmField
        val BEFORE = Phase("Before", 2)

        @JvmField
        val STATE = Phase("State", 2)

        @JvmField
        val MONITORING = Phase("Monitoring", 2)

        @JvmField
        val ENGINE = Phase("Engine", 2)

        @JvmField
        val RECEIVE = Phase("Receive", 2)
    }
}
