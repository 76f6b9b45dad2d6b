/*
 * Exposes the trace's current method info and its stop check through the slow-method service
 * interface by delegating both calls to AnrTrace.
 */
package com.renvozo.library.appcia.trace.ext

import com.renvozo.library.appcia.base.service.ISlowMethodService
import com.renvozo.library.appcia.trace.AnrTrace

class MtSlowMethodService: ISlowMethodService {
    override fun getMethodInfo(): String {
        return AnrTrace.getMethod()
    }

    override fun onLaunchCollectFinish() {
        AnrTrace.checkIsNeedStopTrace()
    }
}
