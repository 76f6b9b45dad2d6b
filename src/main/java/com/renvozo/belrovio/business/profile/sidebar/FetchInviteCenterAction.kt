/*
 * Loads the invite center from the repository and writes the outcome into the given state. A
 * Success becomes Ready with the loaded value. A Failure becomes Failed.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import dravozo.InviteCenter

/**
 * 获取邀请中心页
 */
class FetchInviteCenterAction(
    private val repository: SidebarRepository,
    private val state: MutableState<LoadState<InviteCenter>>
) {
    suspend operator fun invoke() {
        // The state is written only after this call returns, so its earlier value stays in place
        // until then.
        when (val result = repository.fetchInviteCenter()) {
            is AppResult.Success -> state.value = LoadState.Ready(result.value)
            is AppResult.Failure -> state.value = LoadState.Failed
        }
    }
}
