/*
 * Opens a payment window from a static config. LanveBexContainerLauncher.start stores the config
 * in configs and starts this activity with no transition. onCreate wraps the config's callback and
 * opens TalnenixPaymentActivity, and onDestroy clears configs. start fills configs only when it is
 * null, so a second start keeps the earlier config.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import lanvebex.EdgeToEdgeActivity

internal class LanveBexContainerActivity : EdgeToEdgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCatching {
            // Without a stored config the activity closes; this return leaves onCreate itself,
            // since run and runCatching are inline.
            val serves = configs ?: run {
                finish()
                return
            }
            // The callback gets only a weak reference to this activity.
            serves.first().vipWindowCallback = WeakActivityDelegate(WeakReference(this), serves.first().vipWindowCallback)
            TalnenixPaymentActivity(this, configs?.first()!!, null).open()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        configs = null
    }

    object LanveBexContainerLauncher {
        fun start(activity: FragmentActivity, serve: TalneNixWindowConfigForServe) {
            if (configs == null) {
                configs = LinkedHashSet()
                configs!!.add(serve)
            }
            activity.startActivity(Intent(activity, LanveBexContainerActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }
    }

    companion object {
        var configs: LinkedHashSet<TalneNixWindowConfigForServe>? = null
    }
}
