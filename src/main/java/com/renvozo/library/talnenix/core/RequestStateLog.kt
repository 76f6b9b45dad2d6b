package com.renvozo.library.talnenix.core

import app.logging.MtssLog

/**
 * Logs the state a product request starts or stops in, as key/value pairs.
 */
object RequestStateLog {

    @JvmStatic
    fun log(vararg keysAndValues: Any?) {
        MtssLog.info("RequestState", keysAndValues.toList().chunked(2).joinToString { "${it[0]}=${it.getOrNull(1)}" })
    }
}
