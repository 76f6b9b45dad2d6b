/*
 * Handles a follow-back tap for an author id. When logged in, it launches requestFollow at once.
 * When logged out, it reports false to the caller first, then hands a FollowBackAction to
 * runRestricted under the FOLLOW trigger.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 处理“回关”按钮：已登录直接调用关注接口，未登录时先回调失败并触发登录，登录后再完成关注。
 */
internal class FollowBackHandler(
    private val accountService: AccountService,
    private val runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    private val scope: CoroutineScope,
    private val dependencies: NavigationDependencies,
) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(authorId: String, onResult: (Boolean) -> Unit) {
        if (!accountService.isLoggedIn()) {
            // The caller hears false immediately, so onResult can be called twice: false now, and
            // the real result later if the deferred follow runs.
            onResult(false)
            runRestricted(AppLoginTrigger.FOLLOW, FollowBackAction(scope, dependencies, authorId, onResult))
            return
        }
        scope.launch { requestFollow(dependencies, authorId, onResult) }
    }
}
