/*
 * Keeps one account's business config in memory behind a mutex and lets concurrent callers share
 * one network load. load returns the cache, fails when no account is set, joins a pending load for
 * the same account, or creates a new one and launches completeLoad on a background scope, and
 * every caller awaits the same deferred. synchronizeSession bumps an epoch and clears state when
 * the account changes. completeLoad and updateAiDismantleRemainTimes compare account and epoch
 * against their own snapshot and drop stale work. A remaining-times update made while a load is in
 * flight is kept in pendingRemainTimes and merged into the loaded result.
 */
package com.renvozo.belrovio.business.config.repository

import app.business.BusinessConfig
import kotlinx.coroutines.SupervisorJob
import com.renvozo.belrovio.business.config.data.ApiBusinessConfigDataSource
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BusinessConfigRepository {

    /**
     * The decision is made under the lock and acted on after it is released, so awaiting the
     * network never holds the mutex.
     */
    private sealed interface LoadState {

        data class Cached(val result: AppResult.Success<BusinessConfig>) : LoadState

        data class Failure(val result: AppResult.Failure) : LoadState

        /**
         * shouldStart is true only for the caller that created the PendingLoad, so each
         * PendingLoad launches one completeLoad.
         */
        data class Pending(
            val load: PendingLoad,
            val shouldStart: Boolean
        ) : LoadState
    }

    private data class PendingLoad(
        val accountId: String,
        val sessionEpoch: Long,
        val result: CompletableDeferred<AppResult<BusinessConfig>>
    )

    /**
     * 绑定本次变更请求创建时的账号和业务配置版本。
     */
    data class SessionSnapshot(
        val accountId: String,
        val epoch: Long
    )

    /**
     * Loads run here rather than in the caller, so a cancelled awaiting caller does not cancel the
     * shared load. SupervisorJob keeps one failed load from cancelling later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val mutex = Mutex()

    /** Set by ApplicationInitializer before the first load. */
    internal lateinit var dataSource: ApiBusinessConfigDataSource

    /** 当前内存态所属账号；为空时加载直接返回失败。 */
    private var accountId: String? = null

    /** 每次账号切换自增，用来作废跨账号返回的剩余次数更新和加载结果。 */
    private var sessionEpoch = 0L

    /**
     * Cached config for the current account. It is null until a load succeeds, and it is cleared
     * on account change.
     */
    var remainTimes: BusinessConfig? = null

    /**
     * Latest update value for this session. It overrides the loaded count in completeLoad, because
     * a load started before the update may return an older value. It lasts until the session
     * changes.
     */
    private var pendingRemainTimes: Int? = null

    private var pendingLoad: PendingLoad? = null

    /**
     * Returns null when logged out. The snapshot is later passed to updateAiDismantleRemainTimes.
     */
    suspend fun captureMutationSession(): SessionSnapshot? {
        return mutex.withLock {
            accountId?.let { SessionSnapshot(accountId = it, epoch = sessionEpoch) }
        }
    }

    /**
     * 返回当前账号的业务配置；同一账号的并发加载共享同一个 PendingLoad。
     */
    suspend fun load(): AppResult<BusinessConfig> {
        val state = mutex.withLock {
            val currentAccountId = accountId
            val cachedConfig = remainTimes
            val currentPendingLoad = pendingLoad
            when {
                currentAccountId == null -> LoadState.Failure(
                    AppResult.Failure(AppFailure.InvalidState("\u4e1a\u52a1\u914d\u7f6e\u7f3a\u5c11\u767b\u5f55\u8d26\u53f7"))
                )

                cachedConfig != null -> {
                    LoadState.Cached(AppResult.Success(cachedConfig))
                }

                currentPendingLoad != null && currentPendingLoad.accountId == currentAccountId -> {
                    LoadState.Pending(currentPendingLoad, shouldStart = false)
                }

                else -> {
                    val pending = PendingLoad(
                        accountId = currentAccountId,
                        sessionEpoch = sessionEpoch,
                        result = CompletableDeferred()
                    )
                    pendingLoad = pending
                    LoadState.Pending(pending, shouldStart = true)
                }
            }
        }
        return when (state) {
            is LoadState.Cached -> state.result
            is LoadState.Failure -> state.result
            is LoadState.Pending -> {
                if (state.shouldStart) {
                    scope.launch {
                        completeLoad(state.load)
                    }
                }
                // Every caller joined to this load gets the same result, including a failure.
                state.load.result.await()
            }
        }
    }

    /** 账号变化时自增版本并清空内存态；空白账号视为登出。 */
    suspend fun synchronizeSession(rawAccountId: String?) {
        mutex.withLock {
            // Example: "  abc " becomes "abc", and "   " becomes null, which is treated as logout.
            // The same account returns early and keeps the cache and epoch.
            val currentAccountId = rawAccountId?.trim().takeUnless { it.isNullOrEmpty() }
            if (currentAccountId == accountId) return
            sessionEpoch += 1L
            accountId = currentAccountId
            remainTimes = null
            pendingRemainTimes = null
            // Dropping the pending load makes its completeLoad fail the identity check, so its
            // waiters get a failure and not another account's data.
            pendingLoad = null
        }
    }

    suspend fun updateAiDismantleRemainTimes(session: SessionSnapshot?, remainTimes: Int) {
        mutex.withLock {
            // Example: a snapshot taken at epoch 3 is ignored once a switch has raised the epoch
            // to 4.
            if (session == null || accountId != session.accountId || sessionEpoch != session.epoch) return
            // Example: -2 is stored as 0.
            val safeRemainTimes = remainTimes.coerceAtLeast(0)
            pendingRemainTimes = safeRemainTimes
            // With no cache yet, the value survives only in pendingRemainTimes until the next load
            // merges it.
            this.remainTimes = this.remainTimes?.copy(
                aiDismantleRemainTimes = safeRemainTimes
            )
        }
    }

    /** 加载完成后确认会话未变化，合并待写入的剩余次数，再通知所有等待方。 */
    private suspend fun completeLoad(pending: PendingLoad) {
        val loadedResult = captureAppResult {
            // An uninitialized dataSource throws inside the captured block before any request is
            // made.
            check(::dataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
            dataSource.load()
        }
        // The request runs without the lock. The lock is taken again only to validate and commit.
        val latest = mutex.withLock {
            if (
                accountId != pending.accountId ||
                sessionEpoch != pending.sessionEpoch ||
                pendingLoad !== pending
            ) {
                // A stale result leaves the cache untouched.
                AppResult.Failure(AppFailure.InvalidState("\u4e1a\u52a1\u914d\u7f6e\u52a0\u8f7d\u671f\u95f4\u767b\u5f55\u8d26\u53f7\u5df2\u53d8\u5316"))
            } else {
                when (loadedResult) {
                    is AppResult.Success -> AppResult.Success(
                        pendingRemainTimes?.let { remainTimes ->
                            loadedResult.value.copy(aiDismantleRemainTimes = remainTimes)
                        } ?: loadedResult.value
                    )
                    is AppResult.Failure -> loadedResult
                }.also {
                    // Only successes are cached, so after a failure the next load creates a new
                    // PendingLoad and retries.
                    if (it is AppResult.Success) remainTimes = it.value
                }.also {
                    if (pendingLoad === pending) pendingLoad = null
                }
            }
        }
        // This completes outside the lock and resumes every caller awaiting this load.
        pending.result.complete(latest)
    }
}
