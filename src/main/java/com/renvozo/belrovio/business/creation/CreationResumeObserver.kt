/*
 * On each resume, reloads page one of the view model's list, but only if loadedOnce was set and an
 * account is bound.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class CreationResumeObserver(
    val viewModel: MyCreationsViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME &&
            viewModel.loadedOnce
        ) {
            // Cleared even when no account is bound, so later resumes do nothing until loadedOnce
            // is set again.
            viewModel.loadedOnce = false
            if (viewModel.pageAccount.boundAccount != null) {
                viewModel.loadPage(1, true, viewModel.loadSucceeded, false)
            }
        }
    }
}
