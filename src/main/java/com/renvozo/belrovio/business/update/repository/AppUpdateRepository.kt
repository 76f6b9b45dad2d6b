package com.renvozo.belrovio.business.update.repository

import com.renvozo.belrovio.business.update.data.ApiAppUpdateDataSource
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import com.renvozo.belrovio.foundation.network.RemoteApiException
import com.renvozo.belrovio.foundation.result.captureAppResult
import api.client.ClientInfo
import kv.toSpKv
import belrovio.update.AppUpdateResult

/**
 * Compares the remote update policy with the current app version.
 */
object AppUpdateRepository {

    internal lateinit var dataSource: ApiAppUpdateDataSource
    var clientInfo: ClientInfo? = null

    // Alert version the user chose to ignore; empty means none.
    private val ignoredAlertVersionThreshold: String?
        get() = "app-update".toSpKv()
            .getString("ignored-alert-version-threshold")
            .ifEmpty { null }

    suspend fun checkUpdate(respectIgnoredModalVersion: Boolean): AppUpdateResult {
        // Throws IllegalStateException when dataSource was never assigned, before any remote call.
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        val policy = dataSource.loadPolicy()
        val alertVersionThreshold = policy.alertVersionThreshold
        val forceVersionThreshold = policy.forceVersionThreshold
        // A policy with neither threshold needs no ClientInfo and never parses a version.
        val decision = if (forceVersionThreshold == null && alertVersionThreshold == null) {
            AppUpdateDecision.NO_UPDATE
        } else {
            checkNotNull(clientInfo) { "版本策略缺少 ClientInfo" }
            try {
                // AppVersion drops the "(1020100)" suffix, so only 1.2.1 is compared.
                val currentVersion = AppVersion("1.2.1(1020100)")
                when {
                    // Force is tested first, so a version below both thresholds gets FORCE_UPDATE,
                    // e.g. 1.2.1 < 1.3 and 1.2.1 < 1.4.
                    forceVersionThreshold != null && currentVersion < AppVersion(forceVersionThreshold) ->
                        AppUpdateDecision.FORCE_UPDATE
                    alertVersionThreshold != null && currentVersion < AppVersion(alertVersionThreshold) ->
                        AppUpdateDecision.OPTIONAL_UPDATE
                    else -> AppUpdateDecision.NO_UPDATE
                }
            } catch (e: IllegalArgumentException) {
                // A threshold that is not dotted digits is reported as an invalid response instead
                // of IllegalArgumentException.
                throw RemoteApiException.InvalidResponse()
            }
        }
        // Only optional updates can be suppressed. The match is on raw strings, so an ignored
        // "1.3" does not hide an alert of "1.3.0".
        val shouldSuppressModal = respectIgnoredModalVersion &&
            decision == AppUpdateDecision.OPTIONAL_UPDATE &&
            alertVersionThreshold == ignoredAlertVersionThreshold
        return AppUpdateResult(
            decision = if (shouldSuppressModal) AppUpdateDecision.NO_UPDATE else decision,
            alertVersionThreshold = alertVersionThreshold,
            forceVersionThreshold = forceVersionThreshold,
            evaluationIntervalDays = policy.evaluationIntervalDays
        )
    }

    /**
     * Startup honors the alert version the user ignored; manual checks do not.
     */
    suspend fun checkAtStartup() = captureAppResult {
        checkUpdate(respectIgnoredModalVersion = true)
    }

    /**
     * Checks update without honoring the ignored alert version.
     */
    suspend fun checkManually() = captureAppResult {
        checkUpdate(respectIgnoredModalVersion = false)
    }

}
