/*
 * Keeps the publish picker's visibility flag, account id, source and preload state in Compose
 * state holders created by rememberPublishPickerHostState. show stores all three of flag, id and
 * source. reset clears them back to hidden, blank and BOTTOM_PUBLISH, but leaves preloadState and
 * lastRequestId untouched.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Stable
class PublishPickerState(
    private val shown: MutableState<Boolean>,
    val accountId: MutableState<String>,
    val source: MutableState<PublishPickerSource>,
    val preloadState: MutableState<PublishPatternsState>,
) {
    /**
     * A plain var, not Compose state, so changing it triggers no recomposition and is not saved
     * across recreation.
     */
    var lastRequestId: Long = 0L

    fun reset() {
        shown.value = false
        accountId.value = ""
        source.value = PublishPickerSource.BOTTOM_PUBLISH
    }

    /**
     * Both conditions are required: a shown flag left true with a blank id still reads as not
     * visible.
     */
    val isVisible: Boolean
        get() = shown.value && accountId.value.isNotBlank()

    fun show(
        newAccountId: String,
        pickerSource: PublishPickerSource,
    ): Unit {
        accountId.value = newAccountId
        source.value = pickerSource
        // A blank id leaves the picker hidden, though that blank id and the source are still
        // stored.
        shown.value = newAccountId.isNotBlank()
    }
}

/** The main shell's publish picker: hidden, for no account, until a publish entry shows it. */
@Composable
fun rememberPublishPickerHostState(): PublishPickerState {
    val shown = rememberSaveable { mutableStateOf(false) }
    val accountId = rememberSaveable { mutableStateOf("") }
    val source = rememberSaveable { mutableStateOf(PublishPickerSource.BOTTOM_PUBLISH) }
    // Uses remember rather than rememberSaveable, so after recreation the preload state starts
    // again at Idle while the other three values are restored.
    val preloadState = remember { mutableStateOf<PublishPatternsState>(PublishPatternsState.Idle) }
    return remember(shown, accountId, source, preloadState) {
        PublishPickerState(shown, accountId, source, preloadState)
    }
}
