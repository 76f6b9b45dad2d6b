package com.renvozo.belrovio.business.profile.author

import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow

internal class FollowRefresh(
    private val store: ProfileStore,
    private val uid: String,
) {

    suspend operator fun invoke(targetFollow: Boolean): AuthorPageMeta {
        // unwrapOrThrow makes a failed request throw, so the cached profile is not toggled when the
        // request fails.
        ProfileRepository.setFollowing(uid, targetFollow).unwrapOrThrow()
        // The profile must still be cached once the request returns; otherwise error() throws
        // IllegalStateException.
        val meta = store.profilesById[uid] ?: error("缺少必需状态")
        return ProfileStore.withFollowToggled(meta, targetFollow)
    }
}
