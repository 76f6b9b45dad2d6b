package com.renvozo.belrovio.business.profile.self

import com.renvozo.belrovio.business.profile.model.SelfProfileTab

internal class PublishPopTracker(
    private val trackEvent: (String, Map<String, Any?>) -> Unit = SelfProfileAnalytics::track,
) {
    private val seenExposureKeys = mutableSetOf<String>()
    private var hasTrackedPopShow = false

    /**
     * Sends the pop-show event at most once per tracker instance; later calls return early.
     */
    fun trackPopShow(isHasCard: Boolean) {
        if (hasTrackedPopShow) return
        hasTrackedPopShow = true
        // is_has_card is sent as 1 or 0, not as a boolean.
        trackEvent(
            "personal_page_publish_pop_show",
            mapOf("is_has_card" to if (isHasCard) 1 else 0),
        )
    }

    companion object {
        /**
         * The when has no else, so adding a tab stops compiling until it is mapped here.
         */
        fun tabTitle(tab: SelfProfileTab): String {
            return when (tab) {
                SelfProfileTab.PUBLISHED -> ""
                SelfProfileTab.COLLECTIONS -> "\u6536\u85cf"
                SelfProfileTab.LIKED -> "\u8d5e\u8fc7"
            }
        }
    }
}
