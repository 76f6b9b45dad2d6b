/*
 * Passes a window helper's dismissal on to the serve config's listener. When onDismiss fires, it
 * reads the script's current activity and hands it to vipWindowCallback.onActivityCreated, but
 * only if a listener is set.
 */
package com.renvozo.library.mtsubxml.h5.script

import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

class GoSubscribeSettingsCallback(
    private val serveConfig: TalneNixWindowConfigForServe,
    private val script: TalneNixGoSubscribeSettingsScript
): TalneNixWindowHelper.DismissCallback {
    override fun onDismiss() {
        val activity = script.activity
        serveConfig.vipWindowCallback?.onActivityCreated(activity)
    }
}
