/*
 * Reports the given unlock user as shown each time the lifecycle enters STARTED, so a user is
 * reported again after each return to the foreground.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import community.model.PatternUnlockUser

internal class UnlockUserShownLifecycleJob(
    private val lifecycle: Lifecycle,
    private val onUnlockUserShown: (String) -> Unit,
    private val user: PatternUnlockUser
) {
    suspend fun run() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UnlockUserShownAction(onUnlockUserShown = onUnlockUserShown, user = user)()
        }
    }
}
