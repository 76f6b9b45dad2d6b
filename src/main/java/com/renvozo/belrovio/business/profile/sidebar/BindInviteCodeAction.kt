/*
 * Sends the entered invite code to the repository and shows the success or failure message as a
 * toast. On success it also increments refreshToken. The binding flag is set back to false after
 * either result.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import app.toast.ToastHelper

/**
 * 绑定邀请码
 */
class BindInviteCodeAction(
    private val repository: SidebarRepository,
    private val bindSuccess: String,
    private val bindFailed: String,
    private val inviteCode: MutableState<String>,
    private val refreshToken: MutableState<Int>,
    private val binding: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        when (repository.bindInviteCode(inviteCode.value)) {
            is AppResult.Success -> {
                ToastHelper.show(bindSuccess)
                // Incrementing changes the state value on every success (0 becomes 1, then 2), so
                // anything reading it sees a new value even when the code is the same.
                refreshToken.value += 1
            }

            is AppResult.Failure -> ToastHelper.show(bindFailed)
        }
        // This sits outside the when, so both the Success and Failure paths reach it.
        binding.value = false
    }
}
