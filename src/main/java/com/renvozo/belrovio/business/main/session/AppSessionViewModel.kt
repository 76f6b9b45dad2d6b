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
 * follows SubscriptionManager.subscriptionState.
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
                when (val state = SubscriptionManager.subscriptionState.value) {
                    is SubscriptionState.Member -> if (state.accountId == currentUserId) {
                        MembershipUiState(state.accountId, isVip = true, state.invalidTimeMillis)
                    } else {
                        null
                    }

                    is SubscriptionState.NonMember -> if (state.accountId == currentUserId) {
                        MembershipUiState(state.accountId, isVip = false, invalidTimeMillis = null)
                    } else {
                        null
                    }

                    SubscriptionState.LoggedOut -> null
                    SubscriptionState.Error, SubscriptionState.Loading -> null
                }
            },
        )
    )
    val uiState: StateFlow<AppSessionUiState> = _uiState.asStateFlow()

    init {
        // Runs for the ViewModel's lifetime. Collecting a StateFlow delivers its current value
        // first, and collected states get the same account id check as the initial value.
        viewModelScope.launch {
            SubscriptionManager.subscriptionState.collect { state ->
                val membership = when (state) {
                    is SubscriptionState.Member -> MembershipUiState(
                        accountId = state.accountId,
                        isVip = true,
                        invalidTimeMillis = state.invalidTimeMillis,
                    )

                    is SubscriptionState.NonMember -> MembershipUiState(
                        accountId = state.accountId,
                        isVip = false,
                        invalidTimeMillis = null,
                    )

                    // Logging out clears the membership.
                    SubscriptionState.LoggedOut -> null
                    // Error and loading keep the current membership.
                    SubscriptionState.Error, SubscriptionState.Loading -> return@collect
                }?.takeIf { m ->
                    // Only a membership that belongs to the signed-in user is shown.
                    m.accountId == accountService.getUserId().takeIf {
                        accountService.isLoggedIn() && !it.isNullOrBlank()
                    }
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
