/*
 * Sends one entrance-show analytics event for each of three creation buttons, each tagged with the
 * creation-home source, and sends nothing while hidden.
 */
package com.renvozo.belrovio.business.creation

import analytics.AnalyticsTracker

@Suppress("LocalVariableName")
internal fun CreationEntranceShow(isVisible: Boolean) {
    if (!isVisible) {
        return
    }
    listOf(
        CreationEntranceButton.GENERATE_PATTERN,
        CreationEntranceButton.DECOMPOSE_PATTERN,
        CreationEntranceButton.CREATE_CANVAS,
    ).forEach { button ->
        AnalyticsTracker.track(
            "CreationAnalytics",
            "create_entrance_show",
            mapOf(
                "button_name" to button.value,
                "source_from" to CreationSource.CREATION_HOME.value,
            ),
        )
    }
}
