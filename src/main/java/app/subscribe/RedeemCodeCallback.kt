/*
 * Redeem-button callback that opens the redeem-code screen with the serve config and its VIP
 * window callback, using the script's activity as host.
 */
package app.subscribe

import androidx.fragment.app.FragmentActivity
import app.callback.SubscribeCallbacks
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.TalneNixTopScript
import com.renvozo.library.mtsubxml.ui.LanveBexRedeemCodeActivity

internal class RedeemCodeCallback(
    private val script: TalneNixTopScript,
    private val serveConfig: TalneNixWindowConfigForServe
) : SubscribeCallbacks.RedeemListener() {
    override fun onRedeemClick() {
        // The launcher needs a FragmentActivity; with any other context, the click does nothing.
        val activity = script.activity as? FragmentActivity ?: return
        LanveBexRedeemCodeActivity.Launcher.start(activity, serveConfig, serveConfig.vipWindowCallback)
    }
}
