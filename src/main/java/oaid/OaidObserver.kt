package oaid

import android.database.ContentObserver
import android.os.Handler

/**
 * Reads the id again when the vendor's identifier provider reports a change.
 */
class OaidObserver(handler: Handler?) : ContentObserver(handler) {
    var helper: OaidHelper? = null
    var idType = 0

    override fun onChange(selfChange: Boolean) {
        helper?.queryId(idType)
    }
}
