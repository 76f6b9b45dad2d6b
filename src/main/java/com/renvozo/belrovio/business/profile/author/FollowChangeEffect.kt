/*
 * Applies an incoming follow change to a cached profile, reapplies any pending follow state for
 * that author, and publishes the result.
 */
package com.renvozo.belrovio.business.profile.author

import profile.model.FollowChange

internal class FollowChangeEffect(private val store: ProfileStore) {

    suspend operator fun invoke(change: FollowChange) {
        // Changes for uncached profiles are ignored.
        val meta = store.profilesById[change.uid] ?: return
        var updated = ProfileStore.withFollowToggled(meta, change.following)
        store.followStates[updated.author.uid]?.let { runner ->
            updated = runner.applyPending(updated)
        }
        store.publish(updated)
    }
}
