/*
 * Hands a switcher change off to the handler held by MainHandler, so the update runs on that
 * handler's thread.
 */
package agent

import app.util.MainHandler
import com.renvozo.library.analytics.base.content.Switcher

class SwitcherPostTask(
    private val switcher: Switcher,
    private val isOn: Boolean
) :
    Runnable {
    override fun run() {
        val configUpdateRunnable = SwitcherUpdateTask(
            CloudControlConfig,
            switcher,
            isOn
        )
        // Posting defers the update, so run returns before the cache changes.
        MainHandler.handler.post(configUpdateRunnable)
    }
}
