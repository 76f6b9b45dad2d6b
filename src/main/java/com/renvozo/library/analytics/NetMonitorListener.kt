package com.renvozo.library.analytics

/**
 * Told of each analytics upload: the HTTP code, the answer, the time it took, whether the
 * connection was made and the client's error code.
 */
interface NetMonitorListener {
    fun onHttpFinish(httpCode: Int, data: String?, elapseTime: Long, isConnected: Boolean, errorCode: Int)
}
