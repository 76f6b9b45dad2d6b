package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import app.candidate.CreationSummary
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.publish.PatternsLoadState

/**
 * Tracks the profile page's publish pop: its show event once, and its clicks. [isHasCard] is null
 * while the membership card is not known yet.
 */
internal class PublishPopTracker(
    private val isHasCard: Boolean? = null,
    @JvmField val trackEvent: (String, Map<String, Any?>) -> Unit = { event, params ->
        AnalyticsTracker.track("SelfProfileAnalytics", event, params)
    },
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

    /** The show event waits for the card state to be known, unless a click forces it out first. */
    fun showOnce(forceReport: Boolean) {
        if (isHasCard != null || forceReport) trackPopShow(isHasCard == true)
    }

    /** The pop counts as shown once its patterns have loaded. */
    fun onLoadStateChange(loadState: PatternsLoadState) {
        if (loadState is PatternsLoadState.Loaded) showOnce(forceReport = false)
    }

    fun onPatternSelected(pattern: CreationSummary) {
        showOnce(forceReport = true)
        trackEvent("personal_page_publish_pop_click", mapOf("click_type" to "\u56fe\u7eb8", "drawing_id" to pattern.itemId))
    }

    fun onCreateClicked() {
        showOnce(forceReport = true)
        trackEvent("personal_page_publish_pop_click", mapOf("click_type" to "\u6309\u94ae", "drawing_id" to ""))
    }

    companion object {
        /**
         * The when has no else, so adding a tab stops compiling until it is mapped here.
         */
        @JvmStatic
        fun tabTitle(tab: SelfProfileTab): String {
            return when (tab) {
                SelfProfileTab.PUBLISHED -> ""
                SelfProfileTab.COLLECTIONS -> "\u6536\u85cf"
                SelfProfileTab.LIKED -> "\u8d5e\u8fc7"
            }
        }
    }
}
