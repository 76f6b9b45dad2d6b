package com.renvozo.belrovio.business.profile.author

import authorpage.AuthorPageMeta

/**
 * Reads only the follow flag, for use where an (AuthorPageMeta) -> Boolean is expected.
 */
internal object FollowingGetter : (AuthorPageMeta) -> Boolean {

    override fun invoke(meta: AuthorPageMeta): Boolean = meta.isFollowing
}
