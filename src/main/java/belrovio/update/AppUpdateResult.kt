/*
 * Carries the outcome of an app update check: the decision, optional alert and force version
 * thresholds, and a re-check interval in days.
 */
package belrovio.update

import com.renvozo.belrovio.business.update.model.AppUpdateDecision

data class AppUpdateResult(
    val decision: AppUpdateDecision,
    val alertVersionThreshold: String?,
    val forceVersionThreshold: String?,
    val evaluationIntervalDays: Int
)
