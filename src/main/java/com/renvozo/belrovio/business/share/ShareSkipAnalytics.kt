/*
 * Tracks the share-recognition dialog being shown and a button being tapped in it, keyed by the
 * preview's target id.
 */
package com.renvozo.belrovio.business.share

import analytics.AnalyticsTracker
import logging.PugLogger
import share.ShareRecognitionPreview

object ShareSkipAnalytics {
    /** The recognition dialog was shown for the preview's target. */
    fun reportSkipPopShow(preview: ShareRecognitionPreview) {
        AnalyticsTracker.track("ShareRecognitionAnalytics", "share_skip_pop_show", mapOf("content_id" to preview.targetId))
    }

    fun reportSkipPopClick(preview: ShareRecognitionPreview, action: ShareRecognitionAction) {
        // A blank target id logs a warning and is sent empty, so the click is still tracked.
        val id = preview.targetId.takeIf { it.isNotBlank() } ?: run {
            PugLogger.warn("ShareRecognitionAnalytics", "埋点必填参数缺失: content_id")
            ""
        }
        // button_name carries action.value beside content_id.
        AnalyticsTracker.track(
            "ShareRecognitionAnalytics",
            "share_skip_pop_click",
            mapOf(
                "content_id" to id,
            ) + mapOf("button_name" to action.value)
        )
    }
}
