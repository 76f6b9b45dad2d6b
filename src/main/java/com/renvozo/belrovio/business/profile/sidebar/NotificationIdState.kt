package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** 持有已收录通知 ID 的稳定状态。 */
@Stable
class NotificationIdState {
    val notificationIds: MutableState<Set<String>> = mutableStateOf(emptySet())

    /** 批量追加通知 ID。 */
    fun addNotificationIds(notificationIds: Set<String>) {
        // Assigns a new set, so readers of the state see the change; duplicates collapse.
        this.notificationIds.value = this.notificationIds.value + notificationIds
    }

    /** Forgets the read ids (the account changed). */
    fun clear() {
        notificationIds.value = emptySet()
    }
}

/** The message center's read ids, kept for the life of the composition. */
@Composable
fun rememberSidebarReadState(): NotificationIdState = remember { NotificationIdState() }
