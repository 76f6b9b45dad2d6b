package com.renvozo.belrovio.business.config.repository

import app.business.BusinessConfig
import com.renvozo.belrovio.business.config.data.ApiBusinessConfigDataSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Caches one config per session and shares a single in-flight request between concurrent callers;
 * state changes only under mutex.
 */
object BusinessConfigRepository {
    internal data class MutationSession(
        val accountId: String?,
        val sessionEpoch: Int,
    )

    private data class PendingLoad(
        val accountId: String?,
        val sessionEpoch: Int,
        val result: CompletableDeferred<BusinessConfig>,
    )

    private sealed class LoadState {
        data class Ready(
            val config: BusinessConfig,
        ) : LoadState()

        data class Pending(
            val load: PendingLoad,
            val shouldStart: Boolean,
        ) : LoadState()
    }

    private val mutex = Mutex()
    private lateinit var dataSource: ApiBusinessConfigDataSource
    private var scope: CoroutineScope? = null
    private var accountId: String? = null
    private var sessionEpoch: Int = 0
    private var businessConfig: BusinessConfig? = null
    private var pendingLoad: PendingLoad? = null

    /**
     * Must run before the first load, or completeLoad fails every waiter with a check error.
     */
    internal fun initialize(dataSource: ApiBusinessConfigDataSource, scope: CoroutineScope) {
        this.dataSource = dataSource
        this.scope = scope
    }

    suspend fun load(): BusinessConfig {
        val decision = mutex.withLock {
            val cached = businessConfig
            if (cached != null) {
                LoadState.Ready(cached)
            } else {
                val current = pendingLoad
                if (current != null) {
                    LoadState.Pending(current, shouldStart = false)
                } else {
                    // Records the session the load started in, so a result arriving after a switch
                    // is not cached.
                    val created = PendingLoad(accountId, sessionEpoch, CompletableDeferred())
                    pendingLoad = created
                    LoadState.Pending(created, shouldStart = true)
                }
            }
        }
        return when (decision) {
            is LoadState.Ready -> decision.config
            is LoadState.Pending -> {
                if (decision.shouldStart) {
                    // Run the request outside the caller so a cancelled caller doesn't abort other waiters.
                    val launcher = scope
                    if (launcher != null) {
                        launcher.launch { completeLoad(decision.load) }
                    } else {
                        // Without a scope the request runs in this caller, so it is tied to this
                        // caller's cancellation.
                        completeLoad(decision.load)
                    }
                }
                decision.load.result.await()
            }
        }
    }

    private suspend fun completeLoad(load: PendingLoad) {
        val loaded: suspend () -> BusinessConfig = {
            check(::dataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
            dataSource.load()
        }
        // Failures reach every waiter and are never cached, so the next load retries.
        val result = runCatching { loaded() }
        mutex.withLock {
            // synchronizeSession may already have replaced this entry with a newer load, which
            // must stay.
            if (pendingLoad === load) {
                pendingLoad = null
            }
            result.onSuccess { config ->
                // Only cache results that still belong to the current session.
                if (load.accountId == accountId && load.sessionEpoch == sessionEpoch) {
                    businessConfig = config
                }
            }
        }
        result.fold(
            onSuccess = { load.result.complete(it) },
            onFailure = { load.result.completeExceptionally(it) },
        )
    }

    internal suspend fun captureMutationSession(): MutationSession = mutex.withLock {
        MutationSession(accountId, sessionEpoch)
    }

    suspend fun synchronizeSession(accountId: String?) {
        mutex.withLock {
            if (this.accountId != accountId) {
                this.accountId = accountId
                // The epoch separates sessions of one account, e.g. A to B to A.
                sessionEpoch++
                businessConfig = null
                // Current waiters still get their result; the next load starts a fresh request.
                pendingLoad = null
            }
        }
    }

    internal suspend fun updateAiDismantleRemainTimes(session: MutationSession, remainTimes: Int) {
        mutex.withLock {
            // Updates from an older session, or with nothing cached, are dropped.
            if (session.accountId != accountId || session.sessionEpoch != sessionEpoch) {
                return@withLock
            }
            val current = businessConfig ?: return@withLock
            businessConfig = BusinessConfig(
                aiGenerateMdCost = current.aiGenerateMdCost,
                aiDismantleRemainTimes = remainTimes,
            )
        }
    }
}
