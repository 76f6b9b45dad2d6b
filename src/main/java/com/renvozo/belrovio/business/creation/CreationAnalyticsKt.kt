/*
 * Builds analytics events for the creation screens and sends them all through one path. Each track
 * function builds a parameter map, passes every id field through resolveContentId, and hands the
 * map to logEvent, which forwards it to AnalyticsTracker under the "CreationAnalytics" tag.
 * Content events always carry the drawing content type, while result and success events carry the
 * creation source instead. Several wrappers reuse trackCardEvent or trackContentButtonClick with
 * fixed event names.
 */
@file:JvmName("CreationAnalyticsKt")

package com.renvozo.belrovio.business.creation

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import logging.PugLogger
import analytics.AnalyticsTracker

/**
 * Reports a card event with the content id, the drawing content type and the module's value;
 * trackCreatePageCardShow calls it with the fixed name "create_page_card_show".
 */
internal fun trackCardEvent(
    eventName: String,
    fromModule: CreationCardModule,
    contentId: String,
) {
    logEvent(
        eventName = eventName,
        params = mapOf(
            "content_id" to resolveContentId("content_id", contentId, eventName),
            "content_type" to AnalyticsContentType.DRAWING.value,
            "from_module" to fromModule.value,
        ),
    )
}

internal fun trackCreatePageCardShow(
    module: CreationCardModule,
    contentId: String,
) = trackCardEvent("create_page_card_show", module, contentId)

internal fun trackContentShow(
    eventName: String,
    contentId: String,
) {
    logEvent(
        eventName = eventName,
        params = mapOf(
            "content_id" to resolveContentId("content_id", contentId, eventName),
            "content_type" to AnalyticsContentType.DRAWING.value,
        ),
    )
}

internal fun trackContentButtonClick(
    eventName: String,
    contentId: String,
    buttonName: String,
) {
    logEvent(
        eventName = eventName,
        params = mapOf(
            "content_id" to resolveContentId("content_id", contentId, eventName),
            "content_type" to AnalyticsContentType.DRAWING.value,
            "button_name" to buttonName,
        ),
    )
}

internal fun trackAiSplitResultClick(
    source: CreationSource,
    creationId: String,
    buttonName: String,
) {
    logEvent(
        eventName = "ai_drawing_split_result_click",
        params = mapOf(
            "source_from" to source.value,
            "drawing_id" to resolveContentId("drawing_id", creationId, "ai_drawing_split_result_click"),
            "button_name" to buttonName,
        ),
    )
}

internal fun trackDrawingHandResultClick(
    source: CreationSource,
    creationId: String,
    buttonName: String,
    iaFromAi: Boolean,
) {
    // The Boolean iaFromAi is sent as a number under "ia_from_ai", so true reports 1 and false
    // reports 0.
    logEvent(
        eventName = "drawing_hand_result_click",
        params = mapOf(
            "source_from" to source.value,
            "ia_from_ai" to if (iaFromAi) 1 else 0,
            "drawing_id" to resolveContentId("drawing_id", creationId, "drawing_hand_result_click"),
            "button_name" to buttonName,
        ),
    )
}

internal fun trackCreateSuccessClick(
    source: CreationSource,
    buttonName: String,
    drawingId: String,
) {
    logEvent(
        eventName = "create_succcess_click",
        params = mapOf(
            "source_from" to source.value,
            "button_name" to buttonName,
            "drawing_id" to resolveContentId("drawing_id", drawingId, "create_succcess_click"),
        ),
    )
}

/**
 * Maps the confirmation flag to the button name, the confirm label when true and the cancel label
 * when false; the rename variant below does the same under its own event name.
 */
internal fun trackMyCreationDeleteConfirm(
    contentId: String,
    isConfirmed: Boolean,
) = trackContentButtonClick(
    eventName = "my_creation_page_del_confirm_click",
    contentId = contentId,
    buttonName = if (isConfirmed) "确认" else "取消",
)

internal fun trackMyCreationRenameConfirm(
    contentId: String,
    isConfirmed: Boolean,
) = trackContentButtonClick(
    eventName = "my_creation_page_rename_confirm_click",
    contentId = contentId,
    buttonName = if (isConfirmed) "确认" else "取消",
)

/** 空白的 id 记一条日志后按空串上报。 */
internal fun resolveContentId(
    fieldName: String,
    rawValue: String,
    eventName: String,
): String {
    // A blank id is neither dropped nor rejected: it is logged as a warning that names the event
    // and the field, and the event is still reported.
    if (rawValue.isBlank()) {
        PugLogger.warn("CreationAnalytics", "[$eventName] $fieldName 为空，按协议继续上报")
    }
    // Whitespace-only input is normalised, so "  " is reported as "", while "abc" passes through
    // unchanged.
    return if (rawValue.isBlank()) "" else rawValue
}

internal fun logEvent(
    eventName: String,
    params: Map<String, Any?>,
) {
    AnalyticsTracker.track(
        "CreationAnalytics",
        eventName,
        params,
    )
}
