package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.business.profile.model.AuthorProfile

/**
 * Reads only the follow flag, for use where an (AuthorProfile) -> Boolean is expected.
 */
internal object FollowingGetter : (AuthorProfile) -> Boolean {

    override fun invoke(meta: AuthorProfile): Boolean = meta.following
}
