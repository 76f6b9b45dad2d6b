/*
 * Starts the subscription flow from a tap, using a shared Boolean state as a guard so that
 * repeated taps do not launch it twice.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import app.toast.ToastHelper

/** Opens the membership entry unless it is already opening. */
private class OpenMembershipEntry(
    private val activity: Activity,
    private val membershipEntryOpening: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // While the flag is true, every call returns at once.
        if (membershipEntryOpening.value) return
        val fragmentActivity = activity as? FragmentActivity
        // The launcher needs a FragmentActivity; any other Activity gets a load-failure toast and
        // leaves the flag false.
        if (fragmentActivity == null) {
            ToastHelper.show(R.string.subscription_status_load_failed)
            return
        }
        // Set before launching, so a second tap during the flow is ignored.
        membershipEntryOpening.value = true
        SubscriptionManager.launchSubscription(
            fragmentActivity,
            {},
        ) { accepted ->
            if (!accepted) {
                // Only a declined result clears the flag here; after acceptance it stays true, and
                // this class never resets it.
                membershipEntryOpening.value = false
            }
        }
    }
}
