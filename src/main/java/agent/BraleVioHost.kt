package agent

import android.content.Context
import com.renvozo.library.analytics.base.db.TBPSManager

/**
 * Hands one global event param to the analytics SDK from a process other than the main one.
 */
class BraleVioHost(private val context: Context, private val key: String?, private val value: String?) : Runnable {
    override fun run() {
        TBPSManager.addTeemoGlobalParams(context, key, value)
    }
}
