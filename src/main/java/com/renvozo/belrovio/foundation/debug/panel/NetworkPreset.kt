/*
 * Lists mock network modes, each with a command mode string plus dialog title and message
 * resources that default to the mock SDK title. Some presets share a mode: WEAK_RANDOM and
 * WEAK_FIXED both use "weak", and TIMEOUT_RANDOM and TIMEOUT_FIXED both use "timeout". Each of
 * these pairs differs only in needsDuration and in its dialog texts.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.res.Resources
import androidx.annotation.StringRes
import com.renvozo.belrovio.R

internal enum class NetworkPreset(
    val commandMode: String,
    @StringRes val dialogTitleRes: Int = R.string.debug_mock_sdk_title,
    @StringRes val dialogMessageRes: Int = R.string.debug_mock_sdk_title
) {
    NORMAL("normal"),
    OFFLINE("offline"),
    INTERRUPT(
        commandMode = "offlineDuringRequest",
        dialogTitleRes = R.string.debug_mock_interrupt_title,
        dialogMessageRes = R.string.debug_mock_interrupt_message
    ),
    WEAK_RANDOM("weak"),
    WEAK_FIXED(
        commandMode = "weak",
        dialogTitleRes = R.string.debug_mock_weak_fixed_title,
        dialogMessageRes = R.string.debug_mock_weak_fixed_message
    ),
    TIMEOUT_RANDOM("timeout"),
    TIMEOUT_FIXED(
        commandMode = "timeout",
        dialogTitleRes = R.string.debug_mock_timeout_fixed_title,
        dialogMessageRes = R.string.debug_mock_timeout_fixed_message
    );

    /**
     * True for exactly three presets: INTERRUPT, WEAK_FIXED and TIMEOUT_FIXED.
     */
    val needsDuration: Boolean
        get() = this == INTERRUPT || this == WEAK_FIXED || this == TIMEOUT_FIXED

    /**
     * Builds the display label. Only the three duration presets format their matching argument
     * into the string, and every other argument is ignored. For example, WEAK_FIXED with weak =
     * 500 formats 500 into debug_mock_network_weak_fixed, and NORMAL ignores all three numbers.
     */
    fun title(
        resources: Resources,
        interrupt: Int,
        weak: Int,
        timeout: Int
    ): String {
        return when (this) {
            NORMAL -> resources.getString(R.string.debug_mock_network_normal)
            OFFLINE -> resources.getString(R.string.debug_mock_network_offline)
            INTERRUPT -> resources.getString(R.string.debug_mock_network_interrupt, interrupt)
            WEAK_RANDOM -> resources.getString(R.string.debug_mock_network_weak)
            WEAK_FIXED -> resources.getString(R.string.debug_mock_network_weak_fixed, weak)
            TIMEOUT_RANDOM -> resources.getString(R.string.debug_mock_network_timeout)
            TIMEOUT_FIXED -> resources.getString(R.string.debug_mock_network_timeout_fixed, timeout)
        }
    }
}
