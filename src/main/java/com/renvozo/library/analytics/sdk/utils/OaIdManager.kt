package com.renvozo.library.analytics.sdk.utils

import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine

/**
 * The analytics SDK's OAID and advertising id, read for its config: the OAID is first read when
 * the process starts.
 */
class OaIdManager : ProcessObserver {
    override fun onProcessStart(atom: ObserverAtom<String>?) {
        JobEngine.scheduler().post { initAndGetOaidSync() }
    }

    fun initAndGetOaidSync(): String? = OaIdManagerUtils.initAndGetOaidSync(TeemoContext.instance())

    fun updateADID(): String? = OaIdManagerUtils.updateADID(TeemoContext.instance())

    companion object {
        private val instance = OaIdManager()

        @JvmStatic
        fun getInstance(): OaIdManager = instance
    }
}
