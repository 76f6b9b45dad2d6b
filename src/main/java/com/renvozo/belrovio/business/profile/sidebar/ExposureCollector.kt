/*
 * Turns each emitted list of visible item ids into card-show analytics events, using the shared
 * exposedIds set so each id is reported at most once for as long as that set lives.
 */
package com.renvozo.belrovio.business.profile.sidebar

import kotlinx.coroutines.flow.FlowCollector

internal class ExposureCollector(
    private val exposedIds: MutableSet<String>,
    private val state: NotificationFeedState,
    private val presentation: NotificationPresentation,
    private val tab: NoticeTab?
) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        value.forEach { id ->
            if (exposedIds.add(id)) {
                state.notifications.find { it.id == id }?.let { item ->
                    if (presentation == NotificationPresentation.OFFICIAL) {
                        SidebarAnalytics.trackOfficialMessageClick(
                            "msg_page_card_show",
                            item.id
                        )
                    } else {
                        // Non-official presentations report only when a tab is given. With a null
                        // tab nothing is sent, though the id still counts as exposed.
                        tab?.let {
                            SidebarAnalytics.trackInteractionTabClick(
                                "notice_page_card_show",
                                it,
                                item.triggerUid
                            )
                        }
                    }
                }
            }
        }
    }
}
