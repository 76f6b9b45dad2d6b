package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the session's account and membership state. Account is rebuilt only on request; membership
 * follows SubscriptionManager.membershipStateFlow.
 */
class AppSessionViewModel(
    private val accountService: AccountService,
) : ViewModel() {
    private val _uiState = MutableStateFlow(
        AppSessionUiState(
            account = AccountStateMapper.buildAccountState(accountService, forceRefresh = false),
            membership = run {
                // Only a membership that belongs to the signed-in user is shown initially.
                val currentUserId = accountService.getUserId().takeIf {
                    // currentUserId is null unless the service is logged in with a non-blank user
                    // id.
                    accountService.isLoggedIn() && !it.isNullOrBlank()
                }
                when (val state = SubscriptionManager.membershipStateFlow.value) {
                    is SubscriptionState.MemberState -> if (state.accountId == currentUserId) {
                        MembershipUiState(state.accountId, isVip = true, state.invalidTimeMillis)
                    } else {
                        null
                    }

                    is SubscriptionState.NonMemberState -> if (state.accountId == currentUserId) {
                        MembershipUiState(state.accountId, isVip = false, invalidTimeMillis = null)
                    } else {
                        null
                    }

                    SubscriptionState.LoggedOutState -> null
                    SubscriptionState.ErrorState, SubscriptionState.LoadingState -> null
                }
            },
        )
    )
    val uiState: StateFlow<AppSessionUiState> = _uiState.asStateFlow()

    init {
        // Runs for the ViewModel's lifetime. Collecting a StateFlow delivers its current value
        // first, and collected states are applied without the account id check used for the
        // initial value.
        viewModelScope.launch {
            SubscriptionManager.membershipStateFlow.collect { state ->
                val membership = when (state) {
                    is SubscriptionState.MemberState -> MembershipUiState(
                        accountId = state.accountId,
                        isVip = true,
                        invalidTimeMillis = state.invalidTimeMillis,
                    )

                    is SubscriptionState.NonMemberState -> MembershipUiState(
                        accountId = state.accountId,
                        isVip = false,
                        invalidTimeMillis = null,
                    )

                    // Logging out clears the membership.
                    SubscriptionState.LoggedOutState -> null
                    // Error and loading keep the current membership.
                    SubscriptionState.ErrorState, SubscriptionState.LoadingState -> return@collect
                }
                _uiState.update { current ->
                    current.copy(membership = membership)
                }
            }
        }
    }

    /**
     * Replaces only the account part. forceRefresh reaches getUserSnapshot only when logged in.
     */
    fun refreshAccount(forceRefresh: Boolean) {
        _uiState.update {
            it.copy(
                account = AccountStateMapper.buildAccountState(
                    accountService = accountService,
                    forceRefresh = forceRefresh,
                )
            )
        }
    }

    /** Asks the subscription service for the current membership; the result arrives through its flow. */
    fun refreshMembership() {
        SubscriptionManager.refreshMembership(null)
    }
}
