/*
 * One class serving two lambdas chosen by capture. With 0 it is a predicate: it returns true for a
 * CommunityAuthorProfile whose authorId equals value, so "a1" matches
 * CommunityAuthorProfile("a1"), and anything else gives false. With any other capture it sets
 * value as the receiver's content description.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.renvozo.belrovio.business.main.CommunityAuthorProfile

class SemanticsLambda(
    private val value: String,
    private val capture: Int,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? = when (capture) {
        0 -> p0 is CommunityAuthorProfile && p0.authorId == value
        else -> {
            (p0 as SemanticsPropertyReceiver).contentDescription = value
            Unit
        }
    }
}
