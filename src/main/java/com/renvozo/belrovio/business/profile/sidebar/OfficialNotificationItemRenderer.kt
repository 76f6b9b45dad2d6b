/*
 * Draws one notification card per lazy-list index, pairing the item at that index with the shared
 * kind.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import dravozo.UserNotification

class OfficialNotificationItemRenderer(
    val items: List<UserNotification>,
    val kind: OfficialNotificationKind,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws IndexOutOfBoundsException rather than skipping the row.
        items[index].let { item ->
            OfficialNotificationCard(item, kind)
        }
    }
}
