/*
 * Outcome of unlocking a pattern for a post; unlocked defaults to true when omitted, and every
 * other field, including unlockType and requiredPoints, must be passed.
 */
package community.model

import com.renvozo.belrovio.business.community.model.PatternUnlockType

data class PatternUnlockResult(
    val postId: String,
    val unlockedPatternId: String,
    val unlocked: Boolean = true,
    val unlockType: PatternUnlockType,
    val requiredPoints: Int,
    val unlockId: String,
    val detailUrl: String,
)
