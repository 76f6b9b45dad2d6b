package account

import app.apm.upload.ApmUploaderImpl

/**
 * Holds the [ApmUploaderImpl] instance.
 */
object AccountServiceHolder {
    /**
     * Volatile so all threads see the latest value; null until assigned.
     */
    @Volatile var service: ApmUploaderImpl? = null
}
