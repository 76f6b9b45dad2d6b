/*
 * Lifecycle callback that acts when a LoadMoreContent fragment resumes, either dismissing a
 * copy-code redemption request or starting it.
 */
package com.renvozo.belrovio.foundation.service.subscription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.renvozo.library.mtsubxml.ui.LoadMoreContent

/**
 * 支付窗口恢复回调
 */
internal class PayWindowResumeCallbacks(
    private val state: SubscriptionRedemption.CopyCodeRedemptionRequest,
    private val onTerminate: SubscriptionRedemption
) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fragmentManager: FragmentManager, fragment: Fragment) {
        // Only the redeem dialog is handled.
        if (fragment !is LoadMoreContent) {
            return
        }
        // Closed or committed requests are ignored, so later resumes cannot start the launcher a
        // second time.
        if (state.isClosed || state.committed) {
            return
        }
        // The request is dismissed if the current account differs from the one it was made for, or
        // if contextMenuState returns false.
        if (state.requestAccountId != onTerminate.accountProvider.invoke() ||
            !state.contextMenuState.invoke()
        ) {
            state.dismiss()
            return
        }

        // Committed is set before launching, so any later resume returns early at the check above.
        state.committed = true
        state.reporter.isRequestStarted = true

        state.launcher.invoke()
    }
}
