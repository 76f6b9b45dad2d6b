package oaid

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

/**
 * Reads the device's OAID from the vendor's identifier provider (content://com.vivo.vms.IdProvider):
 * supported only where that provider is installed; the last value read is kept.
 */
@SuppressLint("StaticFieldLeak")
object OaidHelper {
    val instance: OaidHelper
        get() = this

    lateinit var context: Context

    @Volatile
    var isSupported = false

    @Volatile
    var oaid: String? = null

    var observer: OaidObserver? = null

    @Synchronized
    fun getInstance(context: Context): OaidHelper {
        if (!this::context.isInitialized) {
            this.context = context.applicationContext ?: context
            isSupported = this.context.packageManager.resolveContentProvider("com.vivo.vms.IdProvider", 0) != null
        }
        return this
    }

    /** Reads the id of the given type (0 is the OAID) from the provider into [oaid]. */
    fun queryId(type: Int) {
        if (type != 0) return
        try {
            context.contentResolver.query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null)?.use {
                if (it.moveToNext()) {
                    oaid = it.getString(it.getColumnIndexOrThrow("value"))
                }
            }
        } catch (e: Exception) {
            oaid = null
        }
    }
}
