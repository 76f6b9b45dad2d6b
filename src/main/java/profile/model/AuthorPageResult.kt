package profile.model

import authorpage.AuthorPageMeta
import community.model.PostPage

/**
 * One load of an author's page: the header and one page of the chosen tab's posts.
 */
data class AuthorPageResult(
    val meta: AuthorPageMeta,
    val page: PostPage,
)
