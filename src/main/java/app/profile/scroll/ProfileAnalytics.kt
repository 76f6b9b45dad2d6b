/*
 * Reports profile-page events to AnalyticsTracker, each under the tag ProfileAnalytics with a map
 * of string parameters. The card show and click paths share one builder, which adds the visited
 * user, content, author, tab and content type, plus a button name only for clicks. Identifier
 * arguments pass through requireParam, which logs a warning for a blank value but still sends the
 * event with an empty string. Enum-like arguments contribute their value field.
 */
package app.profile.scroll

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.ProfileCardButton
import com.renvozo.belrovio.business.profile.ProfileContentTab
import com.renvozo.belrovio.business.profile.ProfileShareButton
import com.renvozo.belrovio.business.profile.VisitorProfileButton
import logging.PugLogger
import analytics.AnalyticsTracker

object ProfileAnalytics {

    fun trackCardShow(
        userId: String,
        contentId: String,
        authorId: String,
        tab: ProfileContentTab,
        contentType: AnalyticsContentType,
    ) {
        // A null button leaves the button_name key out of the parameters entirely.
        trackCardEvent(
            event = "psersonal_page_card_show",
            visitUserId = userId,
            contentId = contentId,
            authorId = authorId,
            tabName = tab,
            contentType = contentType,
            buttonName = null,
        )
    }

    fun trackCardClick(
        userId: String,
        contentId: String,
        authorId: String,
        tab: ProfileContentTab,
        contentType: AnalyticsContentType,
        button: ProfileCardButton,
    ) {
        trackCardEvent(
            event = "psersonal_page_card_click",
            visitUserId = userId,
            contentId = contentId,
            authorId = authorId,
            tabName = tab,
            contentType = contentType,
            buttonName = button,
        )
    }

    internal fun trackShareClick(
        userId: String,
        button: ProfileShareButton,
    ) {
        // Share and visitor clicks build their two-key map inline instead of going through
        // trackCardEvent.
        AnalyticsTracker.track(
            "ProfileAnalytics",
            "psersonal_page_share_pop_click",
            mapOf(
                "visit_user_id" to requireParam("visit_user_id", userId),
                "button_name" to button.value,
            ),
        )
    }

    fun trackVisitorButtonClick(
        userId: String,
        button: VisitorProfileButton,
    ) {
        AnalyticsTracker.track(
            "ProfileAnalytics",
            "visit_psersonal_page_button_click",
            mapOf(
                "visit_user_id" to requireParam("visit_user_id", userId),
                "button_name" to button.value,
            ),
        )
    }

    /**
     * The map is mutable so that the optional button_name can be added after the required keys.
     */
    private fun trackCardEvent(
        event: String,
        visitUserId: String,
        contentId: String,
        authorId: String,
        tabName: ProfileContentTab,
        contentType: AnalyticsContentType,
        buttonName: ProfileCardButton?,
    ) {
        val params = mutableMapOf(
            "visit_user_id" to requireParam("visit_user_id", visitUserId),
            "content_id" to requireParam("content_id", contentId),
            "author_id" to requireParam("author_id", authorId),
            "tab_name" to tabName.value,
            "content_type" to contentType.value,
        )
        buttonName?.let { params["button_name"] = it.value }
        AnalyticsTracker.track("ProfileAnalytics", event, params)
    }

    /**
     * Blank covers empty and whitespace-only values: "  " logs a warning naming the parameter and
     * is sent as "", while "u1" passes through unchanged.
     */
    private fun requireParam(name: String, value: String): String {
        if (value.isNullOrBlank()) {
            PugLogger.warn(
                "ProfileAnalytics",
                "\u57cb\u70b9\u5fc5\u586b\u53c2\u6570\u7f3a\u5931: $name"
            )
        }
        return if (value.isNullOrBlank()) "" else value
    }
}
