/*
 * Shows a RechargeFragment using settings that a caller places in the companion fields before
 * starting this activity, and onDestroy resets every field, so each launch must set them again.
 * The fragment is shown only when both sServeConfig and sListener are set, and the listener
 * reaches it through WeakActivityFinishCallback, which receives this activity only as a weak
 * reference.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.lang.ref.WeakReference
import lanvebex.EdgeToEdgeActivity

internal class MDRechargeContainerActivity : EdgeToEdgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCatching {
            val serve = sServeConfig ?: run {
                finish()
                return
            }
            sListener?.let { listener ->
                val callback = WeakActivityFinishCallback(WeakReference(this), listener)
                RechargeFragment().show(this, serve, callback, serve.entranceBizCode, sWindowId, null, true, sFromPage, sExtraInfo)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sServeConfig = null
        sListener = null
        sWindowId = 0
        sFromPage = ""
        sExtraInfo = ""
    }

    companion object {
        var sServeConfig: TalneNixWindowConfigForServe? = null
        var sWindowId: Long = 0
        var sListener: RetryCallback? = null
        var sFromPage: String = ""
        var sExtraInfo: String = ""
    }
}
