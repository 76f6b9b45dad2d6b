/*
 * Agent variant that refuses the main-process settings: limit, switcher, base mode, device id and
 * privacy calls only log a warning and change nothing. Calls it does not override fall through to
 * AbsAgent.
 */
package agent

import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.log.DataFinderLog

class SetupSubAgent (config: MTDataFinderConfig) : AbsAgent(config) {

    override fun configure(limitCount: Int, limitInterval: Int) {
        DataFinderLog.w("SetupSubAgent","set limit not supported!")
    }

    override fun setSwitcher(switcher: Switcher, enable: Boolean) {
        DataFinderLog.w("SetupSubAgent","set base not supported!")
    }

    override fun setBaseMode(mode: Boolean) {
        DataFinderLog.w("SetupSubAgent","set o-g-r not supported!")
    }

    override fun setDeviceId(gid: String) {
        DataFinderLog.w("SetupSubAgent","set g-i not supported!")
    }

    override fun setPrivacyAgreed(isAgreed: Boolean) {
        DataFinderLog.w("SetupSubAgent","set base not supported!")
    }

    /**
     * Nothing is buffered, so onInitialized has nothing to replay.
     */
    override fun applyConfig(config: MTDataFinderConfig) {
    }

    override fun onInitialized() {
    }
}
