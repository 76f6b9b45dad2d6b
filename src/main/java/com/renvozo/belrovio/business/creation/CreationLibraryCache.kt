/*
 * Keeps one process-wide cache of the creation, purchased and draft library snapshots for the
 * current account. switchAccount must set the account first, because every setter ignores
 * snapshots tagged with any other account id. Switching to a different account clears all three.
 * All writers are synchronized on the object.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.CreationSummary
import app.candidate.GenerationResult
import app.candidate.PurchasedPatternSummary

object CreationLibraryCache {
    var currentAccountId: String? = null
    var creationSnapshot: CreationLibrarySnapshot<CreationSummary>? = null
    var purchasedSnapshot: CreationLibrarySnapshot<PurchasedPatternSummary>? = null
    var draftSnapshot: CreationLibrarySnapshot<GenerationResult>? = null

    @Synchronized
    fun switchAccount(accountId: String?) {
        // Repeating the same id keeps the snapshots. Switching to null clears them, and after that
        // every setter is ignored, since setter ids are non-null.
        if (currentAccountId == accountId) return
        currentAccountId = accountId
        creationSnapshot = null
        purchasedSnapshot = null
        draftSnapshot = null
    }

    @Synchronized
    fun setCreationSnapshot(accountId: String, snapshot: CreationLibrarySnapshot<CreationSummary>?) {
        if (currentAccountId != accountId) return
        creationSnapshot = snapshot
    }

    @Synchronized
    fun setPurchasedSnapshot(accountId: String, snapshot: CreationLibrarySnapshot<PurchasedPatternSummary>?) {
        if (currentAccountId != accountId) return
        purchasedSnapshot = snapshot
    }

    @Synchronized
    fun setDraftSnapshot(accountId: String, snapshot: CreationLibrarySnapshot<GenerationResult>?) {
        if (currentAccountId != accountId) return
        draftSnapshot = snapshot
    }

}
