/*
 * Reloads three boolean states each time the lifecycle resumes. Each loader's result goes into its
 * matching MutableState, so Compose readers of that state recompose.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeStateObserver(
    private val loadFirst: () -> Boolean,
    private val loadSecond: () -> Boolean,
    private val loadThird: () -> Boolean,
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<Boolean>,
    private val thirdState: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other lifecycle events are ignored. On each resume the loaders run one after another,
        // first, second, then third.
        if (event == Lifecycle.Event.ON_RESUME) {
            firstState.value = loadFirst()
            secondState.value = loadSecond()
            thirdState.value = loadThird()
        }
    }
}
