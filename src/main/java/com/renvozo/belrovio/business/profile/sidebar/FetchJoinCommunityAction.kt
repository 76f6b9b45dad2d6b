/*
 * Loads the join-community detail from the repository and writes the outcome into the given state.
 * A Success becomes Ready with the returned value, and a Failure becomes Failed.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import dravozo.CommunityJoinDetail

/**
 * 获取我要入群页
 */
class FetchJoinCommunityAction(
    private val repository: SidebarRepository,
    private val state: MutableState<LoadState<CommunityJoinDetail>>
) {
    suspend operator fun invoke() {
        // Until the repository call returns, the state keeps whatever value it held before invoke
        // ran.
        when (val result = repository.fetchJoinCommunity()) {
            is AppResult.Success -> state.value = LoadState.Ready(result.value)
            is AppResult.Failure -> state.value = LoadState.Failed
        }
    }
}
