/*
 * Returns a click lambda that reports the generate-pattern entrance button from the creation home
 * source when it is invoked.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable

@Composable
private fun CreationSwitchAction() = {
    CreationAnalyticsReporter.traceCreationEntranceButtonClicked(
        source = CreationSource.CREATION_HOME,
        button = CreationEntranceButton.GENERATE_PATTERN,
    )
}
