/*
 * Deferred follow that FollowBackHandler hands to runRestricted. Invoking it launches
 * requestFollow in the captured scope, with the same author id and callback.
 */
package com.renvozo.belrovio.business.main.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 未登录回关成功后的静默关注动作。 */
internal class FollowBackAction(
    private val scope: CoroutineScope,
    private val dependencies: NavigationDependencies,
    private val authorId: String,
    private val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        scope.launch { requestFollow(dependencies, authorId, onResult) }
    }
}
