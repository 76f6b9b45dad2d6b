package account

import app.apm.upload.ApmUploader3

/**
 * Holds the [ApmUploader3] instance.
 */
object AccountServiceHolder {
    /**
     * Volatile so all threads see the latest value; null until assigned.
     */
    @Volatile var service: ApmUploader3? = null
}
