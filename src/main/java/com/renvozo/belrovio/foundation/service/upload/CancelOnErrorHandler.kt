package com.renvozo.belrovio.foundation.service.upload

import com.renvozo.puff.Puff
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Marks the upload as cancelled and cancels the running Puff call.
 */
class CancelOnErrorHandler(
    val cancelled: AtomicBoolean,
    val task: Puff.PuffCall
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        // Set for any error, including null, before the call is cancelled.
        cancelled.set(true)
        task.cancel()
    }
}
