package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.creation.navigation.CreationSourceState

/**
 * One class serves two callbacks chosen by kind. Primary, secondary and tertiary must hold the
 * types cast for that kind, or invoke throws ClassCastException. Kind 0 handled a membership
 * check's result through `MembershipState` values (`Active`, `Inactive`, `LoadFailed`) and
 * `AppMembershipCoordinator` members (`handleMembershipStatus`, `statusCheckInProgress`) that no
 * file holds; nothing builds it.
 */
class SubscriptionResultHandler(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?,
    val tertiary: Any?,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> throw NoWhenBranchMatchedException()
            else -> {
                val runForwardAction = primary as Function1<Function0<Unit>, Unit>
                val creationSource = secondary as CreationSourceState
                val creationCoordinator = tertiary as AppCreationCoordinator
                val onAccepted = value as Function0<Unit>
                // Any kind other than 0 wraps onAccepted in a LoginTriggerAction of kind 2 and
                // hands it to runForwardAction.
                runForwardAction.invoke(LoginTriggerAction(creationSource, 2, creationCoordinator, onAccepted) as () -> Unit)
            }
        }
    }
}
