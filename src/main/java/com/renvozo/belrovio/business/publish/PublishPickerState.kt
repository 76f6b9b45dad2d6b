package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable

@Stable
class PublishPickerState(
    private val shown: MutableState<Boolean>,
    private val accountId: MutableState<String>,
    private val source: MutableState<PublishPickerSource>,
    val preloadState: MutableState<PublishPatternsState>,
) {
    var lastRequestId: Long = 0L

    fun reset() {
        shown.value = false
        accountId.value = ""
        source.value = PublishPickerSource.BOTTOM_PUBLISH
    }

    fun getSource() = source.value

    fun isVisible(): Boolean {
        return shown.value && accountId.value.isNotBlank()
    }

    fun show(
        newAccountId: String,
        pickerSource: PublishPickerSource,
    ): Unit {
        accountId.value = newAccountId
        source.value = pickerSource
        shown.value = newAccountId.isNotBlank()
    }
}
