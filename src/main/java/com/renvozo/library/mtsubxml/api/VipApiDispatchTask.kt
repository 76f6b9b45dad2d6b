/*
 * Packs one of three small actions into a Function0 so it can be passed as a task: type chooses
 * the action, and first and second are cast to the types that action needs, so a mismatched pair
 * throws ClassCastException when invoked. Every branch returns Unit.
 */
package com.renvozo.library.mtsubxml.api

import android.app.Activity
import api.model.ErrorData
import api.model.VipInfoByEntranceData
import analytics.AnalyticsTracker
import app.logging.MtssLog
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.profile.SelfProfileButton

internal class VipApiDispatchTask(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        when (type) {
            0 -> {
                val failData = first as ErrorData
                val failCall = second as ApiCallback<VipInfoByEntranceData>
                MtssLog.info("LanveBexApiHelper", "getVipInfo->onSubRequestFailed:$failData")
                failCall.onError(failData)
                return Unit
            }
            1 -> {
                val animState = first as NavigationState
                // second may be null here, but first may not, because casting null to the non-null
                // NavigationState throws.
                val innerActivity = second as Activity?
                if (!animState.isOverlayTransitioning() && innerActivity != null) {
                    innerActivity.finish()
                }
                return Unit
            }
            else -> {
                // Any type other than 0 or 1 lands here; a null or false first records SUBSCRIBE,
                // only true records VIEW_BENEFITS, and onDone runs after tracking.
                val viewBenefits = first as Boolean?
                val onDone = second as Function0<*>
                val buttonName = if (viewBenefits == true) {
                    SelfProfileButton.VIEW_BENEFITS.value
                } else {
                    SelfProfileButton.SUBSCRIBE.value
                }
                AnalyticsTracker.track(
                    "ProfileAnalytics",
                    "psersonal_page_button_click",
                    mapOf("button_name" to buttonName)
                )
                onDone()
                return Unit
            }
        }
    }
}
