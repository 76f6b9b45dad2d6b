package com.bradalin.event

import android.app.Application
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.content.TeemoContext

/**
 * The identifiers and switches a sub-process agent reports, read from the analytics context:
 * the gid status, the OAID (key 404) and the GUUID (key 408).
 */
class TmAgent(private val application: Application) {
    fun getGidStatus(): Int = GidServer.getGidStatus()

    fun getString(key: Int): String? {
        val context = TeemoContext.instance() ?: return null
        return when (key) {
            404 -> OaIdManagerUtils.initAndGetOaidSync(context)
            408 -> DeviceUtil.IdentifyUtil.getGUUID(application, null, context)
            else -> null
        }
    }

    fun isSwitchOn(switcher: Switcher): Boolean = TeemoContext.instance()?.isSwitchOn(switcher) ?: false
}
