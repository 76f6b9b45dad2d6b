/*
 * Reports the given unlock user's uid through onUnlockUserShown on each call.
 */
package com.renvozo.belrovio.business.community.detail

import community.model.PatternUnlockUser

internal class UnlockUserShownAction(
    private val onUnlockUserShown: (String) -> Unit,
    private val user: PatternUnlockUser
) {
    suspend operator fun invoke() {
        onUnlockUserShown(user.uid)
    }
}
