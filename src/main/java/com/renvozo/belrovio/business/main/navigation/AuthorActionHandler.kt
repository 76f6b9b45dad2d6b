/*
 * Adapts a two-argument callback into opening an author's profile. Kind 0 takes the author id as
 * given; any other kind reads it from a PostSummary's author uid. Both pass the second argument on
 * as the acceptance callback.
 */
package com.renvozo.belrovio.business.main.navigation

import community.model.PostSummary

class AuthorActionHandler(
    val postActionCoordinator: PostActionCoordinator,
    val kind: Int,
) : Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val authorId = first as String
                // These casts throw ClassCastException when the arguments do not match the kind.
                val onAccepted = second as Function0<Unit>
                postActionCoordinator.openAuthorProfile(authorId = authorId, onAccepted = onAccepted)
            }
            else -> {
                val post = first as PostSummary
                val onAccepted = second as Function0<Unit>
                val authorId = post.author.uid
                postActionCoordinator.openAuthorProfile(authorId = authorId, onAccepted = onAccepted)
            }
        }
    }
}
