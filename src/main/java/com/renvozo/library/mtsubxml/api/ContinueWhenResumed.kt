package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withResumed
import com.renvozo.library.mtsubxml.ui.CompletionListener

/**
 * Suspends until the activity is at least resumed, then notifies the callback.
 * Throws if the lifecycle is already destroyed.
 */
public suspend fun FragmentActivity.continueWhenResumed(
    callback: CompletionListener
) {
    lifecycle.withResumed {
        callback.onComplete()
    }
}
