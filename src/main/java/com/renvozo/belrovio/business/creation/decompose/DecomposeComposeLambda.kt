package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.author.ProfileStore
import androidx.navigation3.runtime.NavEntry

/**
 * kind picks the branch and how target is cast, so a target of the wrong type throws
 * ClassCastException. Kind 0 ignores both arguments. Kind 1 needs an AuthorPageMeta and a Boolean.
 */
class DecomposeComposeLambda(
    private val target: Any,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        return when (kind) {
            0 -> AutoAlignButton(
                target as () -> Unit,
                modifier = Modifier.padding(end = 13.dp),
            )

            1 -> (target as ProfileStore).withFollowToggled(
                profile = arg0 as AuthorPageMeta,
                shouldFollow = arg1 as Boolean,
            )

            else -> (target as NavEntry).a()
        }
    }
}
