package com.renvozo.belrovio.business.creation.decompose

import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.author.ProfileStore

/**
 * kind picks the branch and how target is cast, so a target of the wrong type throws
 * ClassCastException. Kind 1 needs an AuthorPageMeta and a Boolean. Kind 0 (the split page's
 * `AutoAlignButton`) and the other kinds (an R8 member `a` of navigation3's `NavEntry`) name
 * what no file holds; nothing builds them.
 */
class DecomposeComposeLambda(
    private val target: Any,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        return when (kind) {
            1 -> ProfileStore.withFollowToggled(
                arg0 as AuthorPageMeta,
                arg1 as Boolean,
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
